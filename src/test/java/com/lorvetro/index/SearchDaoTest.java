/*
 * Tests SearchDao over two indexes built once for the class plus a missing folder, all given in
 * one comma-separated path. It covers paging, agreement between search and searchCommon, reOpen,
 * searching while reOpen runs, analysis and numeric ranges. The indexes and searchDao are shared
 * across tests, and the files added later (zebra, quagga) match none of the words, sizes or dates
 * other tests count, so results do not depend on test order.
 */
package com.lorvetro.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvetro.domain.QueryResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.util.Version;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One SearchDao over two index folders and a missing one, separated by commas.
 */
public class SearchDaoTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Analyzer analyzer = new SmartChineseAnalyzer(Version.LUCENE_33, true);

	private static File first;

	private static SearchDao searchDao;

	private static CustomQueryParser parser = new CustomQueryParser(Version.LUCENE_33,
			new String[] { "fileName", "content" }, analyzer);

	/**
	 * Takes name and content pairs, with i stepping by 2. The files therefore get 1577836800000 ms
	 * plus 0, 2000000000 and 4000000000 ms, which is 1577836800, 1579836800 and 1581836800
	 * seconds.
	 */
	private static String index(String name, String... fileAndContent) throws Exception {
		File indexDir = tmp.newFolder(name);
		IndexDao indexDao = new IndexDao(indexDir.getPath(), analyzer);
		for (int i = 0; i < fileAndContent.length; i += 2) {
			File file = IndexDaoTest.write(tmp.newFile(fileAndContent[i]), fileAndContent[i + 1]);
			file.setLastModified(1577836800000L + i * 1000000000L);
			indexDao.save(FileParser.file2Doucment(file.getPath()));
		}
		indexDao.close();
		return indexDir.getPath();
	}

	@BeforeClass
	public static void buildIndexes() throws Exception {
		String a = index("a", "apple.txt", "text about fruit", "pie.txt", "apple text in a pie", "note.html",
				"<html><body>text 动态分区</body></html>");
		String b = index("b", "one.txt", "text one", "two.txt", "text two two");
		first = new File(a);
		// The third path names a missing folder, and searches still succeed over the two real
		// indexes.
		searchDao = SearchDao.getInstance(a + "," + b + "," + new File(tmp.getRoot(), "missing"), analyzer);
	}

	@AfterClass
	public static void close() {
		searchDao.close();
	}

	private static List<String> names(QueryResult result) {
		List<String> names = new ArrayList<String>();
		for (Document document : result.getResultList()) {
			names.add(document.get("fileName"));
		}
		return names;
	}

	private static List<String> sorted(QueryResult result) {
		List<String> names = names(result);
		Collections.sort(names);
		return names;
	}

	@Test
	public void pagesCoverEveryHitOnceAndPastTheEndIsEmpty() throws Exception {
		List<String> all = new ArrayList<String>();
		for (int page = 1; page <= 3; page++) {
			QueryResult result = searchDao.search(parser.parse("text"), page, 2);
			// text appears in all five files: apple.txt, pie.txt and note.html in a, and one.txt
			// and two.txt in b. Pages of two therefore hold 2, 2 and 1 hits, and page 4 is empty.
			assertEquals(5, result.getResultCount());
			assertEquals(page < 3 ? 2 : 1, result.getResultList().size());
			// searchCommon must return the same names, in the same order, as search.
			assertEquals(names(result), names(searchDao.searchCommon(parser.parse("text"), page, 2)));
			all.addAll(names(result));
		}
		Collections.sort(all);
		assertEquals("[apple.txt, note.html, one.txt, pie.txt, two.txt]", all.toString());
		assertEquals(0, searchDao.search(parser.parse("text"), 4, 2).getResultList().size());
		assertEquals(0, searchDao.searchCommon(parser.parse("text"), 4, 2).getResultList().size());
	}

	@Test
	public void reOpenSeesLaterChanges() throws Exception {
		File later = IndexDaoTest.write(tmp.newFile("later.txt"), "zebra");
		assertEquals(0, searchDao.search(parser.parse("zebra"), 1, 10).getResultCount());
		IndexDao indexDao = new IndexDao(first.getPath(), analyzer);
		indexDao.save(FileParser.file2Doucment(later.getPath()));
		indexDao.close();
		// The count is still 0 after the save is closed, because SearchDao keeps its opened
		// readers until reOpen is called.
		assertEquals(0, searchDao.search(parser.parse("zebra"), 1, 10).getResultCount());
		searchDao.reOpen();
		assertEquals(1, searchDao.search(parser.parse("zebra"), 1, 10).getResultCount());
	}

	@Test
	public void searchesGoOnWhileReOpenReplacesTheReader() throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread searching = new Thread() {
			public void run() {
				try {
					while (!done.get()) {
						searchDao.search(parser.parse("text"), 1, 10);
					}
				} catch (Throwable e) {
					failure.set(e);
				}
			}
		};
		searching.start();
		File quagga = IndexDaoTest.write(tmp.newFile("quagga.txt"), "quagga");
		IndexDao indexDao = new IndexDao(first.getPath(), analyzer);
		// The loop stops early once the searching thread has failed; updating by filePath replaces
		// quagga.txt instead of adding copies.
		for (int i = 0; i < 20 && failure.get() == null; i++) {
			indexDao.update(new Term("filePath", quagga.toURI().toURL().toString()),
					FileParser.file2Doucment(quagga.getPath()));
			searchDao.reOpen();
		}
		done.set(true);
		searching.join();
		assertNull(failure.get());
	}

	@Test
	public void analyzedTextIsSpaceSeparatedTokens() throws Exception {
		// Each token is followed by one space, including the last.
		assertEquals("动态 分区 ", searchDao.analyzerSearchText("动态分区"));
		assertEquals("[note.html]",
				sorted(searchDao.search(parser.parse(searchDao.analyzerSearchText("动态分区")), 1, 10)).toString());
	}

	@Test
	public void wordsMatchFileNameAndContent() throws Exception {
		// apple.txt matches only through its name, and pie.txt only through its content.
		assertEquals("[apple.txt, pie.txt]", sorted(searchDao.search(parser.parse("apple"), 1, 10)).toString());
	}

	@Test
	public void rangesMatchNumericFields() throws Exception {
		// The lengths are 16 for apple.txt, 19 for pie.txt, 8 for one.txt and 12 for two.txt, and
		// note.html is well over 17 because of its tags. So only 16 and 12 fall between 10 and 17.
		assertEquals("[apple.txt, two.txt]",
				sorted(searchDao.search(parser.parse("fileLength:[10 TO 17]"), 1, 10)).toString());
		// the first file of each index was last modified at 1577836800 s, the others later
		assertEquals("[apple.txt, one.txt]",
				sorted(searchDao.search(parser.parse("modifyDate:[1577836800 TO 1577836800]"), 1, 10)).toString());
	}
}
