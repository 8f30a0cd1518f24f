/*
 * Runs QueryTest's checks against a three-document index built in a temporary folder. It then
 * inspects the highlighter.html file they write in the working directory and the index left behind
 * by the delete check.
 */
package com.lorvetro.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Scanner;

import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the manual checks of QueryTest against an index built here, with index.dir pointing at it.
 */
public class QueryTestChecksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The path is relative, so the file lands in the working directory, where the method after
	 * each test deletes it.
	 */
	private File html = new File("highlighter.html");

	@After
	public void deleteWhatTheyWrote() {
		html.delete();
		// Clearing index.dir keeps the override from reaching later tests in the same JVM.
		System.clearProperty("index.dir");
	}

	private String highlighted() throws Exception {
		// The \A delimiter matches only at the start of input, so next returns the whole file.
		Scanner scanner = new Scanner(html, "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}

	@Test
	public void checksWriteHighlightedHitsAndDeleteByFileNameTerm() throws Exception {
		File indexDir = tmp.newFolder("index");
		IndexDao indexDao = new IndexDao(indexDir.getPath(), new SmartChineseAnalyzer(Version.LUCENE_33, true));
		// the analyzer stems "oraclee" to the token "oracle", the term testDeleteIndex deletes by
		indexDao.save(FileParser.file2Doucment(IndexDaoTest.write(tmp.newFile("oraclee.txt"), "Darnell wrote it").getPath()));
		indexDao.save(FileParser.file2Doucment(IndexDaoTest.write(tmp.newFile("fenqu.txt"), "数据库的动态分区").getPath()));
		indexDao.save(FileParser.file2Doucment(IndexDaoTest.write(tmp.newFile("notes.txt"), "other notes").getPath()));
		indexDao.close();
		// This is set after the writer is closed and before QueryTest is created; as a system
		// property it overrides index.dir from config.properties.
		System.setProperty("index.dir", indexDir.getPath());
		QueryTest queryTest = new QueryTest();

		queryTest.testSearchDao();
		assertTrue(highlighted().contains("<span class=\"highlight\">动态</span><span class=\"highlight\">分区</span>"));
		queryTest.testQueryResultHighLighter();
		assertTrue(highlighted().contains("<span class=\"highlight\">Darnell</span> wrote it"));
		queryTest.testDeleteIndex();
		IndexReader reader = IndexReader.open(FSDirectory.open(indexDir), true);
		// The three documents minus the deleted oraclee.txt leave two.
		assertEquals(2, reader.numDocs());
		assertEquals(0, new IndexSearcher(reader).search(new TermQuery(new Term("fileName", "oracle")), 1).totalHits);
		reader.close();
	}
}
