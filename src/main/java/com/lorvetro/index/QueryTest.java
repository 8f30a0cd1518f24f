/*
 * JUnit tests that run searching, deleting and result highlighting against the index directory
 * named by the index.dir setting. The search tests pass the raw text through SearchDao's analysis
 * and parse it against the fileName and content fields. Each hit is rendered as an HTML block with
 * a blue title, up to three highlighted content fragments and a green link, and the result is
 * written to highlighter.html in the working directory. The delete test goes through IndexDao.
 * display prints hits from the searcher field, loading content lazily.
 */
package com.lorvetro.index;

import com.lorvetro.domain.QueryResult;
import com.lorvetro.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class QueryTest {
	
	private String indexDir = Configurations.getFileDirPathProperty("index.dir", "");
	/**
	 * Passing true loads the analyzer's default stop-word set. The same analyzer parses queries
	 * and re-tokenizes stored content for highlighting, so query terms and fragment tokens are
	 * produced the same way.
	 */
	private Analyzer analyzer = new SmartChineseAnalyzer(Version.LUCENE_33, true);
	/**
	 * Opened by testQueryResultHighLighter and closed in its finally block; display also reads it.
	 */
	private IndexSearcher searcher;


	@Test
	public void testQueryResultHighLighter(){
		long beginTime=System.currentTimeMillis();
		try {
			SearchDao searchDao = SearchDao.getInstance(indexDir, analyzer);
			// The query parser sees the string SearchDao returns, not the raw text.
			String searchText = searchDao.analyzerSearchText("darnell");
			File fileDir = new File(indexDir);
			if (!fileDir.exists() || fileDir.isFile())
				throw new FileNotFoundException(new StringBuilder("目录")
						.append(indexDir).append("不存在！").toString());
			// Opened read-only; the check above raises FileNotFoundException first if the path is
			// missing or is a regular file.
			searcher = new IndexSearcher(FSDirectory.open(fileDir), true);
			QueryParser queryParser = new MultiFieldQueryParser(Version.LUCENE_33, new String[]{"fileName","content"}, analyzer);
			Query query = queryParser.parse(searchText);
			System.out.println(query.toString());
			// Fetches only the top 10 hits, while the totalHits printed next counts every match.
			TopDocs topDocs = searcher.search(query, 10);
			System.out.println(new StringBuilder("总数为：").append(topDocs.totalHits).toString());
			SimpleHTMLFormatter htmlFormatter = new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>");
			// The scorer is built from the same query, so highlighted tokens are the ones the
			// query matched.
			QueryScorer queryScorer = new QueryScorer(query);
			Highlighter highlighter = new Highlighter(htmlFormatter,queryScorer);
			// Breaks content into fragments of about 100 characters and keeps a matched phrase
			// inside one fragment.
			highlighter.setTextFragmenter(new SimpleSpanFragmenter(queryScorer, 100));
			StringBuilder contentBuilder = new StringBuilder();
			for(ScoreDoc scoreDoc : topDocs.scoreDocs){
				Document document = searcher.doc(scoreDoc.doc);
				String fileNameString = document.get("fileName");
				String path = document.get("filePath");
				System.out.println(path);
				String content = document.get("content");
				if(!StringUtil.isBlank(content)){
					// The stored text is tokenized again because the highlighter needs tokens with
					// offsets into this exact string.
					TokenStream tokenStream =  analyzer.tokenStream("token",new StringReader(content));
					fileNameString = new StringBuilder("<span class='title'>").append(fileNameString).append("</span>").toString();
					path = new StringBuilder("<a href='").append(path).append("'>").append("<span class='path'>").append(path).append("</span>").append("</a>").toString();
					// Joins at most three best fragments with "...", so if only one fragment
					// scores it appears alone with no separator.
					String reasultString = new StringBuilder(fileNameString).append("</br>").append(highlighter.getBestFragments(tokenStream, content, 3, "...")).append("</br>").append(path).toString();
					contentBuilder.append(reasultString).append("</br></br></br>");
				}else{
					// With no stored content there is nothing to highlight, so only the title and
					// link are written.
					fileNameString = new StringBuilder("<span class='title'>").append(fileNameString).append("</span>").toString();
					path = new StringBuilder("<a href='").append(path).append("'>").append("<span class='path'>").append(path).append("</span>").append("</a>").toString();
					String reasultString = new StringBuilder(fileNameString).append("</br>").append("</br>").append(path).toString();
					contentBuilder.append(reasultString).append("</br></br></br>");
				}
			}
			// Written relative to the working directory, and any earlier file of that name is
			// overwritten.
			FileWriter writer = new FileWriter("highlighter.html");
			writer.write("<html>");
			writer.write("<style>\n.highlight {\n color: red;\n}\n.title {\n color: blue;\n}\n.path {\n color: green;\n}\n</style>");
			writer.write("<body>");
			writer.write(contentBuilder.toString());
			writer.write("</body></html>");
			writer.close();
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(searcher != null){
				try {
					searcher.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		long endTime = System.currentTimeMillis();
		// Integer division truncates: 1999 ms prints as 1s and 999 ms as 0s.
		System.out.println(new StringBuilder("花费时间：").append((endTime - beginTime)/1000).append("s").toString());
	}
	
	@Test
	public void testDeleteIndex(){
		// The term is compared as-is with the tokens the analyzer produced for fileName at index
		// time, so it must equal one of them to delete anything.
		Term term = new Term("fileName", "oracle");
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		indexDao.delete(term);
	}
	
	/**
	 * 测试搜索
	 */
	@Test
	public void testSearchDao() {
		try {
			long beginTime =System.currentTimeMillis();
			SearchDao searchDao = SearchDao.getInstance(indexDir, analyzer);
			QueryParser queryParser = new CustomQueryParser(Version.LUCENE_33, new String[]{"fileName","content"}, analyzer);
			Query query = queryParser.parse(searchDao.analyzerSearchText("动态分区"));
			QueryResult queryResult = searchDao.search(query, 1, 20);
			// Taken before the highlighting loop, so the time covers only analysis, parsing and
			// search, in milliseconds.
			long endTime =System.currentTimeMillis();
			System.out.println(new StringBuilder("花费时间：").append(endTime - beginTime).append("ms").toString());
			SimpleHTMLFormatter htmlFormatter = new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>");
			QueryScorer queryScorer = new QueryScorer(query);
			Highlighter highlighter = new Highlighter(htmlFormatter,queryScorer);
			highlighter.setTextFragmenter(new SimpleSpanFragmenter(queryScorer, 100));
			StringBuilder contentBuilder = new StringBuilder();
			for(Document document : queryResult.getResultList()){
				String fileNameString = document.get("fileName");
				String path = document.get("filePath");
				String content = document.get("content");
				if(!StringUtil.isBlank(content)){
					TokenStream tokenStream =  analyzer.tokenStream("token",new StringReader(content));
					fileNameString = new StringBuilder("<span class='title'>").append(fileNameString).append("</span>").toString();
					// The link shows a fixed label instead of the path, which only goes into href.
					path = new StringBuilder("<a href='").append(path).append("'>").append("<span class='path'>").append("具体详情>>>").append("</span>").append("</a>").toString();
					String reasultString = new StringBuilder(fileNameString).append("</br>").append(highlighter.getBestFragments(tokenStream, content, 3, "...")).append("</br>").append(path).toString();
					contentBuilder.append(reasultString).append("</br></br></br>");
				}else{
					fileNameString = new StringBuilder("<span class='title'>").append(fileNameString).append("</span>").toString();
					path = new StringBuilder("<a href='").append(path).append("'>").append("<span class='path'>").append("具体详情>>>").append("</span>").append("</a>").toString();
					String reasultString = new StringBuilder(fileNameString).append("</br>").append("</br>").append(path).toString();
					contentBuilder.append(reasultString).append("</br></br></br>");
				}
			}
			FileWriter writer = new FileWriter("highlighter.html");
			writer.write("<html>");
			writer.write("<style>\n.highlight {\n color: red;\n}\n.title {\n color: blue;\n}\n.path {\n color: green;\n}\n</style>");
			writer.write("<body>");
			writer.write(contentBuilder.toString());
			writer.write("</body></html>");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the searcher which stored fields to read when a hit is loaded: content, matched
	 * ignoring case, is put off until its value is asked for, and every other field is read at
	 * once.
	 */
	class SpecialFieldSelector implements FieldSelector {
		private static final long serialVersionUID = 1L;

		public FieldSelectorResult accept(String fieldName) {
			if (fieldName.equalsIgnoreCase("content"))
				return FieldSelectorResult.LAZY_LOAD;
			else
				return FieldSelectorResult.LOAD;
		}

	}

	/**
	 * 显示结果
	 */
	private void display(TopDocs tds) throws Exception {
		// Timing starts after the search, so it measures only loading and printing of the hits.
		long start = System.currentTimeMillis();
		System.out.println(new StringBuilder("获得查询记录：").append(tds.totalHits).toString());
		for (ScoreDoc sd : tds.scoreDocs) {
			System.out.println(new StringBuilder("评分:").append(sd.score).toString());
			int docId = sd.doc;
			// Depends on the searcher field being open.
			Document doc = searcher.doc(docId, new SpecialFieldSelector());
			System.out.println(new StringBuilder("docId:").append(docId).toString());
			System.out.println(new StringBuilder("文件名:").append(doc.get("fileName")).toString());
			// 延迟加载的字段不是 Field 实例
			Fieldable f = doc.getFieldable("content");
			// Asking for the value of the lazy field is what reads the stored content from the
			// index.
			System.out.println(new StringBuilder("文件内容:").append(f.stringValue()).toString());
			System.out.println(new StringBuilder("文件路径:").append(doc.getField("filePath").stringValue()).toString());
			// The length was indexed as a NumericField and is read back here as stored text.
			System.out.println(new StringBuilder("文件大小:").append(doc.getField("fileLength").stringValue()).toString());
			System.out
					.println("------------------------------------------------");
		}
		long end = System.currentTimeMillis();
		System.out.println(new StringBuilder("共花费：").append((end - start)).append("ms").toString());
	}

}
