/*
 * Extends IndexWriter so that addDocument and updateDocument hand their work to a fixed thread
 * pool and return at once. Before the real close or rollback runs, close and rollback shut the
 * pool down and wait for every queued task. IOExceptions inside tasks are only logged, so the
 * caller never sees them.
 */
package com.lorvetro.index;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;

/**
 * 多线程 IndexWriter: addDocument 与 updateDocument 在线程池中执行。
 * When the queue is full the caller runs the task itself. close and rollback wait for the queued
 * work first.
 */
public class ThreadedIndexWriter extends IndexWriter {

	private Logger logger = Logger.getLogger(ThreadedIndexWriter.class);

	private ExecutorService threadPool;

	public ThreadedIndexWriter(Directory dir, int numThreads, int maxQueueSize, IndexWriterConfig config)
			throws IOException {
		super(dir, config);
		// Core and maximum size are both numThreads. Once maxQueueSize tasks are waiting,
		// CallerRunsPolicy makes the submitting thread index the document itself, which slows a
		// fast producer instead of rejecting work.
		threadPool = new ThreadPoolExecutor(numThreads, numThreads, 0, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(maxQueueSize), new ThreadPoolExecutor.CallerRunsPolicy());
	}

	@Override
	public void addDocument(final Document doc) {
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					// The superclass method must be called directly; calling addDocument here
					// would resubmit the task to the pool again and again.
					ThreadedIndexWriter.super.addDocument(doc);
				} catch (IOException e) {
					logger.error("添加索引出现异常:" + e);
				}
			}
		});
	}

	@Override
	public void updateDocument(final Term term, final Document doc) {
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					ThreadedIndexWriter.super.updateDocument(term, doc);
				} catch (IOException e) {
					logger.error("更新索引出现异常:" + e);
				}
			}
		});
	}

	/**
	 * 等待队列中的任务完成
	 */
	private void finish() {
		threadPool.shutdown();
		try {
			// After shutdown the pool takes no new work, and CallerRunsPolicy discards tasks
			// submitted to a shut-down executor, so documents added after close or rollback are
			// not indexed. An interrupt ends the wait early and restores the flag.
			threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void close() throws IOException {
		finish();
		super.close();
	}

	@Override
	public void rollback() throws IOException {
		finish();
		super.rollback();
	}
}
