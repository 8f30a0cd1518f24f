/*
 * Builds an index from every regular file in a folder and closes the writer. It then parses a
 * query over fileName and content and prints the hit count and the names and paths of the first
 * ten hits.
 */
package com.lorvetro.example;

import com.lorvetro.domain.QueryResult;
import com.lorvetro.file.FileApplication;
import com.lorvetro.file.FileFilterExtension;
import com.lorvetro.index.CustomQueryParser;
import com.lorvetro.index.FileParser;
import com.lorvetro.index.IndexDao;
import com.lorvetro.index.SearchDao;

import java.io.File;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.util.Version;

/**
 * 示例: 为一个目录中的文件建立索引, 然后检索。
 * Arguments: a folder of files, an index folder and a query.
 */
public class IndexAndSearchExample {

	public static void main(String[] args) throws Exception {
		String filesDir = args[0];
		String indexDir = args[1];
		String queryText = args[2];
		Analyzer analyzer = new SmartChineseAnalyzer(Version.LUCENE_33, true);

		// The folder is created first because IndexDao does not create a missing index folder;
		// saves into one are only logged.
		FileApplication.getInstance().createDir(indexDir);
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		// listFiles returns null when filesDir is not a readable directory, and the loop then
		// throws NullPointerException.
		for (File file : new File(filesDir).listFiles(new FileFilterExtension(false, null, null))) {
			indexDao.save(FileParser.file2Doucment(file.getPath()));
		}
		// Closing before searching makes the saved documents visible to the searcher opened next.
		indexDao.close();

		CustomQueryParser queryParser = new CustomQueryParser(Version.LUCENE_33, new String[] { "fileName", "content" },
				analyzer);
		SearchDao searchDao = SearchDao.getInstance(indexDir, analyzer);
		QueryResult queryResult = searchDao.search(queryParser.parse(queryText), 1, 10);
		System.out.println("total: " + queryResult.getResultCount());
		for (Document document : queryResult.getResultList()) {
			System.out.println(document.get("fileName") + "\t" + document.get("filePath"));
		}
		searchDao.close();
	}
}
