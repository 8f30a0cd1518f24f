/*
 * Runs paged Lucene searches over one or more index directories through one shared instance.
 * getInstance sets the directory list and analyzer, and the first search opens the reader through
 * openReader. Later searches reuse that reader, each building its own IndexSearcher, collecting
 * hits up to the end of the requested page and loading only that page's documents into a
 * QueryResult. reOpen swaps in a newer reader when the index has changed, and close drops the
 * reader so the next search opens it again from indexDir.
 */
package com.lorvetro.index;

import com.lorvetro.domain.QueryResult;
import com.lorvetro.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.FSDirectory;
import org.wltea.analyzer.lucene.IKSimilarity;

/**
 * SearchDao 查询算法实现<br/>
 */
public final class SearchDao
{
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(SearchDao.class);
	
	/**
	 * SearchDao 实例
	 */
	private static SearchDao searchDao = new SearchDao();
	
	/**
	 * 索引读取器
	 */
	private IndexReader indexReader;
	
	/**
	 * 索引目录
	 */
	private String indexDir;
	
	/**
	 * 索引分析器
	 */
	private Analyzer analyzer;
	
	/**
	 * 获取 indexDir 索引目录
	 */
	public String getIndexDir()
	{
		return indexDir;
	}
	
	/**
	 * 设置 indexDir 索引目录
	 */
	public void setIndexDir(String indexDir)
	{
		this.indexDir = indexDir;
	}
	
	/**
	 * 获取 analyzer 索引分析器
	 */
	public Analyzer getAnalyzer()
	{
		return analyzer;
	}
	
	/**
	 * 设置 analyzer 索引分析器
	 */
	public void setAnalyzer(Analyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	/**
	 * 私有构造函数
	 */
	private SearchDao()
	{
	
	}
	
	/**
	 * getInstance<br/>
	 * 获取实例
	 */
	public static SearchDao getInstance(String indexDir, Analyzer analyzer)
	{
		// Every caller shares this one instance, so these setters overwrite the values for all of
		// them; a new indexDir is read only while the reader is null, before the first search or
		// after close().
		searchDao.setAnalyzer(analyzer);
		searchDao.setIndexDir(indexDir);
		return searchDao;
	}
	
	/**
	 * openReader<br/>
	 * 初始化 indexReader, 根据 indexDir 中以逗号分隔的索引路径打开索引<br/>
	 * @throws IOException 异常
	 * @throws CorruptIndexException 异常
	 */
	private void openReader() throws CorruptIndexException, IOException
	{
		// Called only while indexReader is null; a blank indexDir throws a RuntimeException before
		// any file is touched.
		if(StringUtil.isBlank(indexDir))
		{
			throw new RuntimeException("\u914d\u7f6e\u6587\u4ef6 index.dir \u4e3a\u7a7a.");
		}	
		// Paths are split on commas and not trimmed, so "/a,/b" gives two directories, and a
		// trailing comma adds nothing because split drops trailing empty entries.
		String[] files = indexDir.split(",");
		if(files.length==1)
		{
			File indexFile = new File(files[0]);
			if(!(indexFile.exists())||indexFile.isFile())
			{
				logger.error("\u76ee\u5f55"+indexDir+"\u4e0d\u5b58\u5728\uff01");
			}
			indexReader = IndexReader.open(FSDirectory.open(indexFile), true);
		}
		else if(files.length>1)
		{
			int count = files.length;
			List<IndexReader> indexReaders = new ArrayList<IndexReader>();
			for(int j = 0; j <count; j++)
			{
				File indexFile = new File(files[j]);
				if(!(indexFile.exists())||indexFile.isFile())
				{
					logger.error("\u76ee\u5f55"+files[j]+"\u4e0d\u5b58\u5728\uff01");
				}
				else
				{
					// Missing paths and plain files are logged and skipped, so the combined reader
					// covers only the directories that exist.
					indexReaders.add(IndexReader.open(FSDirectory.open(indexFile), true));//设置为只读模式
				}
			}
			// MultiReader presents all opened readers as one index, so hit counts and document ids
			// span every directory.
			indexReader =new MultiReader(indexReaders.toArray(new IndexReader[indexReaders.size()]));
		}
		else
		{
			// Reached when split yields no entries, as for a value made only of commas.
			throw new RuntimeException("\u8be5\u76ee\u5f55\u51fa\u73b0\u95ee\u9898:"+indexDir);
		}
	}
	
	/**
	 * searchCommon<br/>
	 * 检索算法,并根据分页信息将查询结果保存到 QueryResult
	 * @param query 查询条件
	 * @param pageNo 页号
	 * @param maxResult 每页最大结果数
	 * @return QueryResult 检索结果封装类对象
	 * @throws ParseException 异常
	 * @throws IOException 异常
	 */
	public synchronized QueryResult searchCommon(Query query,int pageNo,int maxResult) throws ParseException,IOException
	{
		// The synchronized methods serialize this lazy open, so concurrent first searches open the
		// reader once; an IOException is rethrown unchecked.
		if(indexReader == null)
		{
			try
			{
				//初始化IndexReader
				openReader();
			}
			catch (IOException e)
			{
				throw new RuntimeException("\u5f00\u542fIndexReader\u5f02\u5e38:" + e);
			}
		}
		IndexSearcher indexSearcher = new IndexSearcher(indexReader);
		indexSearcher.setSimilarity(new IKSimilarity());
		// Lucene keeps only the top n hits, so n must reach the end of the page: pageNo 3 with
		// maxResult 10 asks for 30.
		TopDocs hits = indexSearcher.search(query,(pageNo - 1) * maxResult + maxResult);//查到某页的最后一条数据
		int count = hits.totalHits;
		logger.debug("\u67e5\u8be2\u6761\u4ef6{"+query.toString()+"}:"+"\u627e\u5230\u76f8\u5173\u7ed3\u679c"+hits.totalHits+"\u4e2a");
		List<Document> resultList = new ArrayList<Document>();
		int start = (pageNo - 1) * maxResult;
		int end = (pageNo - 1) * maxResult + maxResult;
		for(int i = start; i < end; i++)
		{
			// scoreDocs holds at most totalHits entries, so stopping at count keeps i in range:
			// with 25 hits, page 3 of size 10 returns positions 20 to 24, five documents.
			if(i >= count)	{ break; }//到底的情况
			ScoreDoc scoreDoc = hits.scoreDocs[i];
			int docId = scoreDoc.doc;//得到docID
			Document document = indexSearcher.doc(docId);//返回document
			resultList.add(document);//将结果加入列表
		}
		// Closing a searcher built on a passed-in reader leaves that reader open for the next
		// call.
		indexSearcher.close();
		QueryResult queryResult = new QueryResult();
		queryResult.setResultCount(count);
		queryResult.setResultList(resultList);
		return queryResult;
	}
    
	/**
	 * search<br/>
	 * 检索算法,并根据分页信息将查询结果保存到 QueryResult
	 * @param query 查询条件
	 * @param pageNo 页号
	 * @param maxResult 每页最大结果数
	 * @return QueryResult 检索结果封装类对象
	 * @throws ParseException 异常
	 * @throws IOException 异常
	 */
	public synchronized QueryResult search(Query query,int pageNo,int maxResult) throws ParseException,IOException
	{
		if(indexReader == null)
		{
			try
			{
				//初始化IndexReader
				openReader();
			}
			catch (IOException e)
			{
				throw new RuntimeException("\u5f00\u542fIndexReader\u5f02\u5e38:" + e);
			}
		}
		IndexSearcher indexSearcher = new IndexSearcher(indexReader);
		indexSearcher.setSimilarity(new IKSimilarity());
		// Same page-end cap as searchCommon; false tells the collector that documents may arrive
		// out of docID order.
		TopScoreDocCollector topDocCollector = TopScoreDocCollector.create(
				(pageNo - 1) * maxResult + maxResult,false);
		indexSearcher.search(query,topDocCollector);
		// Counts every match, not only the collected ones, so the total can exceed the page size.
		int count = topDocCollector.getTotalHits();
		logger.info("\u67e5\u8be2\u6761\u4ef6{"+query.toString()+"}:"+"\u627e\u5230\u76f8\u5173\u7ed3\u679c"+count+"\u4e2a");
		List<Document> resultList = new ArrayList<Document>();
		int start = (pageNo - 1) * maxResult;
		// topDocs(start, maxResult) slices the collected hits, so a page past the last hit gives
		// an empty list.
		for(ScoreDoc scoreDoc : topDocCollector.topDocs(start, maxResult).scoreDocs)
		{
			int docId = scoreDoc.doc;
			Document document = indexSearcher.doc(docId);
			resultList.add(document);
		}
		indexSearcher.close();
		QueryResult queryResult = new QueryResult();
		queryResult.setResultCount(count);
		queryResult.setResultList(resultList);
		return queryResult;
	}
	
	/**
	 * analyzerSearchText<br/>
	 * 参数分词
	 * @param content 需要分词的内容
	 * @throws IOException 异常
	 * @return String 分词处理的内容
	 */
	public String analyzerSearchText(String content) throws IOException
	{
		StringBuilder contentBuilder = new StringBuilder();
		TokenStream tokenStream = analyzer.tokenStream("search", new StringReader(content));
		CharTermAttribute termAtt = tokenStream.getAttribute(CharTermAttribute.class);
		while(tokenStream.incrementToken()){
			// Each term is followed by a space, so tokens a and b give "a b ", and text with no
			// tokens gives an empty string.
			contentBuilder.append(termAtt.toString()).append(" ");//分词之间以空格分隔
		}
		tokenStream.close();
		return contentBuilder.toString();
	}

	/**
	 * reOpen<br/>
	 * 重新打开索引文件(读取更新后的索引)
	 */
	public synchronized void reOpen()
	{
		// With no reader open there is nothing to refresh; the next search opens one from
		// indexDir.
		if (indexReader != null)
		{
			try
			{
				// reopen returns the same instance when the index has not changed. The old reader
				// is closed and replaced only when a new one comes back.
				// The MultiReader of several folders supports only reopen() without arguments.
				IndexReader reader = indexReader.reopen();
				if (indexReader != reader)
				{
					indexReader.close();
					indexReader = reader;
				}
			}
			catch (Exception e)
			{
				// On failure the current reader stays in place and searches keep using it.
				logger.error("\u91cd\u65b0\u6253\u5f00IndexReader\u51fa\u73b0\u5f02\u5e38" + e);
			}
		}
	}
	
	/**
	 * close<br/>
	 * 关闭indexReader
	 */
	public synchronized void close()
	{
		if(indexReader != null)
		{
			try
			{
				indexReader.close();
				// Clearing the field makes the next search reopen from indexDir; if close throws,
				// the old reader stays in the field.
				indexReader = null;
			}
			catch (IOException e)
			{
				logger.error("\u5173\u95edIndexReader\u51fa\u73b0\u5f02\u5e38" + e);
			}
		}
	}
	
	/**
	 * 获取indexReader
	 * @return IndexReader<br/>返回索引Reader
	 */
	public IndexReader getIndexReader()
	{
		return indexReader;
	}

}
