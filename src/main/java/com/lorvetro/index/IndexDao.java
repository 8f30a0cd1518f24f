/*
 * Wraps one Lucene IndexWriter for a single index directory and offers add, delete and update on
 * it. Each of these first calls openIndexWriter, which builds a writer only when none is held, and
 * then commits. save leaves the writer open so later saves reuse it, while delete and update close
 * it in finally; close optimizes and shuts down a writer that save left open. On failure the add,
 * delete and update methods roll back uncommitted changes and log the error instead of throwing.
 */
package com.lorvetro.index;

import com.lorvetro.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LimitTokenCountAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.LogByteSizeMergePolicy;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public final class IndexDao {

	private String indexDir;
	private Analyzer analyzer;
	/**
	 * Shared by all methods and cleared after a close or a failed save, so the next
	 * openIndexWriter builds a new writer.
	 */
	private IndexWriter indexWriter = null;
	private Logger logger = Logger.getLogger(IndexDao.class);

	public IndexDao(String indexDir, Analyzer analyzer) {
		this.indexDir = indexDir;
		this.analyzer = analyzer;
	}

	public Analyzer getAnalyzer() {
		return analyzer;
	}

	/**
	 * Read only when a writer is built, so a writer already open keeps the old analyzer until it
	 * is closed.
	 */
	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	public String getIndexDir() {
		return indexDir;
	}

	/**
	 * Like the analyzer, the new directory takes effect only when the next writer is built.
	 */
	public void setIndexDir(String indexDir) {
		this.indexDir = indexDir;
	}

	public void save(Document document) {

		try {
			this.openIndexWriter();
			indexWriter.addDocument(document);
			indexWriter.commit();
			int number = indexWriter.numDocs();
			// numDocs counts live documents after the commit, so optimizing happens at 20000 but
			// not at 20001.
			if (number % 10000 == 0) {
				indexWriter.optimize();
			}
			logger.info(new StringBuilder("已建立索引数：").append(number).toString());
		} catch (Exception e) {
			try {
				if (indexWriter != null) {
					// Drops changes since the last commit, and the field is cleared so the next
					// save builds a fresh writer instead of reusing this one.
					indexWriter.rollback();
					indexWriter = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			logger.error(new StringBuilder("创建索引出现异常:").append(e).toString());
		}
	}

	public void save(Collection<Document> docs) {

		try {
			this.openIndexWriter();
			indexWriter.addDocuments(docs);
			indexWriter.commit();
			
			int number = indexWriter.numDocs();
			// A batch can step past a multiple without landing on it: 19995 plus ten documents
			// gives 20005, so no optimize runs.
			if (number % 10000 == 0) {
				indexWriter.optimize();
			}
			logger.info(new StringBuilder("已建立索引数：").append(number).toString());
		} catch (Exception e) {
			try {
				if (indexWriter != null) {
					indexWriter.rollback();
					indexWriter = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			logger.error(new StringBuilder("创建索引出现异常:").append(e).toString());
		}
	}

	public void delete(Term... terms) {

		try {
			this.openIndexWriter();
			indexWriter.deleteDocuments(terms);
			indexWriter.commit();
			if (indexWriter.hasDeletions()) {
				logger.info("成功删除索引文件..");
			}
			// maxDoc still counts deleted slots until their segments merge, while numDocs counts
			// only live documents, so these two logged numbers can differ.
			logger.info(indexWriter.maxDoc());
			logger.info(indexWriter.numDocs());
		} catch (Exception e) {
			try {
				if (indexWriter != null) {
					indexWriter.rollback();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			logger.error(new StringBuilder("删除索引")
					.append(terms[0].toString()).append("出现异常:").append(e).toString());
		} finally {
			if (indexWriter != null) {
				try {
					indexWriter.close();
				} catch (Exception e) {
					logger.error("IndexWriter 关闭异常！");
				}
				indexWriter = null;
			}
		}

	}

	public void update(Term term, Document document) {

		try {
			this.openIndexWriter();
			// Removes each document that holds the exact indexed term and adds the new document in
			// one step, so a not-analyzed field such as filePath matches a whole value.
			indexWriter.updateDocument(term, document);
			indexWriter.commit();
		} catch (Exception e) {
			try {
				if (indexWriter != null) {
					indexWriter.rollback();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			logger.error(new StringBuilder("更新索引")
					.append(term.toString()).append("出现异常:").append(e).toString());
		} finally {
			// Closing after every update releases the directory's write lock, and clearing the
			// field makes the next call build a new writer.
			if (indexWriter != null) {
				try {
					indexWriter.close();
				} catch (Exception e) {
					logger.error("IndexWriter 关闭异常！");
				}
				indexWriter = null;
			}
		}
	}

	public void openIndexWriter() throws Exception {

		if (StringUtil.isEmpty(indexWriter)) {
			File file = new File(indexDir);
			// Fails with FileNotFoundException when the path is missing or names a regular file
			// rather than a directory.
			if (!file.exists() || file.isFile())
				throw new FileNotFoundException(new StringBuilder("目录")
						.append(indexDir).append("不存在！").toString());
			// Caps each field at 99999999 tokens; tokens past that count are not indexed.
			LimitTokenCountAnalyzer limitTokenCountAnalyzer = new LimitTokenCountAnalyzer(analyzer, 99999999);
			IndexWriterConfig indexWriterConfig = new IndexWriterConfig(
					Version.LUCENE_33, limitTokenCountAnalyzer);
			LogByteSizeMergePolicy logMergePolicy = new LogByteSizeMergePolicy();
			// Defaults when unset: merge factor 10, no limit on merged docs, no compound files,
			// and 10 buffered documents before a flush.
			logMergePolicy.setMergeFactor(Configurations.getIntProperty(
					"writer.merge.factor", 10));
			logMergePolicy.setMaxMergeDocs(Configurations.getIntProperty(
					"writer.max.merge.docs", Integer.MAX_VALUE));
			logMergePolicy
					.setUseCompoundFile(Configurations.getBooleanProperty(
							"writer.use.compound.file", false));
			// With CREATE_OR_APPEND, a newly built writer adds to the index in the directory, or
			// starts one when there is none.
			indexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
			indexWriterConfig.setMaxBufferedDocs(Configurations.getIntProperty(
					"writer.max.buffered.docs", 10));
			indexWriterConfig.setMergePolicy(logMergePolicy);
			// Thread count and queue size come from configuration, with defaults of 4 and 20.
			indexWriter = new ThreadedIndexWriter(FSDirectory.open(file),
					Configurations.getIntProperty("writer.num.threads", 4),
					Configurations.getIntProperty("writer.max.thread.queue.size", 20), indexWriterConfig);
		}
	}

	public void close() {
		if (indexWriter != null) {
			try {
				// Merges segments before closing, so the index is left as compact as possible.
				indexWriter.optimize();
				indexWriter.close();
			} catch (Exception e) {
				logger.error("IndexWriter 关闭异常！");
			}
			indexWriter = null;
		}
	}
}
