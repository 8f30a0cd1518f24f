/*
 * Tests IndexDao writes against a temporary index rebuilt before every test from two text files
 * and one HTML file, each stored under its file URL in filePath. Helpers read the live documents
 * back with a fresh reader. Each test checks what reaches disk after save, close, update or
 * delete, including failures that must be logged and not thrown.
 */
package com.lorvetro.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexDaoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Analyzer analyzer = new SmartChineseAnalyzer(Version.LUCENE_33, true);

	private String indexDir;

	private File a;

	private File b;

	private File c;

	/** writes the text to the file, for the tests of every part */
	public static File write(File file, String text) throws Exception {
		// FileWriter uses the platform default encoding, so the bytes on disk, and hence
		// fileLength, depend on it.
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Before
	public void saveThreeFiles() throws Exception {
		a = write(tmp.newFile("a.txt"), "apple text");
		b = write(tmp.newFile("b.txt"), "banana text");
		c = write(tmp.newFile("c.html"), "<html><body>cherry text</body></html>");
		indexDir = tmp.newFolder("index").getPath();
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		for (File file : new File[] { a, b, c }) {
			indexDao.save(FileParser.file2Doucment(file.getPath()));
		}
		indexDao.close();
	}

	/** "fileName:content" of every live document, sorted */
	private List<String> documents() throws Exception {
		List<String> documents = new ArrayList<String>();
		// A new read-only reader sees only what has been committed; deleted slots below maxDoc are
		// skipped.
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)), true);
		for (int i = 0; i < reader.maxDoc(); i++) {
			if (!reader.isDeleted(i)) {
				documents.add(reader.document(i).get("fileName") + ":" + reader.document(i).get("content").trim());
			}
		}
		reader.close();
		Collections.sort(documents);
		return documents;
	}

	private Term pathTerm(File file) throws Exception {
		// Matches the filePath value FileParser stores, the file's URL string, so update and
		// delete find the right document.
		return new Term("filePath", file.toURI().toURL().toString());
	}

	@Test
	public void savedDocumentsAreFoundAfterClose() throws Exception {
		File d = write(tmp.newFile("d.txt"), "date text");
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		indexDao.save(Arrays.asList(FileParser.file2Doucment(d.getPath())));
		indexDao.close();
		IndexSearcher searcher = new IndexSearcher(FSDirectory.open(new File(indexDir)), true);
		// Four hits for text: the three documents saved before the test plus d.txt, saved here
		// through the list form of save.
		assertEquals(4, searcher.search(new TermQuery(new Term("content", "text")), 10).totalHits);
		assertEquals(1, searcher.search(new TermQuery(new Term("content", "banana")), 10).totalHits);
		searcher.close();
	}

	private int segments() throws Exception {
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)), true);
		int segments = reader.getSequentialSubReaders().length;
		reader.close();
		return segments;
	}

	@Test
	public void writerSettingsAreApplied() throws Exception {
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		// The merge factor is set after the IndexDao is built, so it has to be read through
		// Configurations at save time. It is cleared in finally so other tests keep the default.
		System.setProperty("writer.merge.factor", "2");
		try {
			for (File file : new File[] { a, b, c }) {
				indexDao.save(Arrays.asList(FileParser.file2Doucment(file.getPath())));
			}
		} finally {
			System.clearProperty("writer.merge.factor");
		}
		// delete closes the writer without optimizing, once the merges are done; unmerged, the
		// index would hold at least four segments
		indexDao.delete(new Term("filePath", "none"));
		assertTrue(segments() <= 2);
	}

	@Test
	public void saveWithoutIndexFolderIsLoggedNotThrown() throws Exception {
		// The folder none does not exist; save only logs the failure, and close must not create
		// the folder.
		IndexDao indexDao = new IndexDao(new File(tmp.getRoot(), "none").getPath(), analyzer);
		indexDao.save(FileParser.file2Doucment(a.getPath()));
		indexDao.close();
		assertFalse(new File(tmp.getRoot(), "none").exists());
	}

	@Test
	public void saveAfterAFailedSaveIsKept() throws Exception {
		Document broken = new Document();
		// A Reader that always throws makes indexing this document fail inside save.
		broken.add(new Field("content", new Reader() {
			public int read(char[] buffer, int offset, int length) throws IOException {
				throw new IOException("unreadable");
			}

			public void close() {
			}
		}));
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		indexDao.save(Arrays.asList(broken));
		File d = write(tmp.newFile("d.txt"), "date text");
		indexDao.save(FileParser.file2Doucment(d.getPath()));
		indexDao.close();
		// The later save must still reach the index after the earlier failure.
		assertTrue(documents().contains("d.txt:date text"));
	}

	@Test
	public void deleteThroughNewIndexDaoKeepsTheOtherDocuments() throws Exception {
		// Delete is never followed by close here, yet the change is on disk, so delete commits on
		// its own.
		new IndexDao(indexDir, analyzer).delete(pathTerm(a));
		assertEquals("[b.txt:banana text, c.html:cherry text]", documents().toString());
	}

	@Test
	public void updateThenDeleteOnOneIndexDao() throws Exception {
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		write(a, "apricot text");
		indexDao.update(pathTerm(a), FileParser.file2Doucment(a.getPath()));
		indexDao.delete(pathTerm(b));
		// The update re-reads a after it was rewritten and replaces its document by path; both
		// changes are visible without close.
		assertEquals("[a.txt:apricot text, c.html:cherry text]", documents().toString());
	}
}
