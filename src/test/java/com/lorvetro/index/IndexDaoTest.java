package com.lorvetro.index;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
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

	static File write(File file, String text) throws Exception {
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
		return new Term("filePath", file.toURI().toURL().toString());
	}

	@Test
	public void deleteThroughNewIndexDaoKeepsTheOtherDocuments() throws Exception {
		new IndexDao(indexDir, analyzer).delete(pathTerm(a));
		assertEquals("[b.txt:banana text, c.html:cherry text]", documents().toString());
	}

	@Test
	public void updateThenDeleteOnOneIndexDao() throws Exception {
		IndexDao indexDao = new IndexDao(indexDir, analyzer);
		write(a, "apricot text");
		indexDao.update(pathTerm(a), FileParser.file2Doucment(a.getPath()));
		indexDao.delete(pathTerm(b));
		assertEquals("[a.txt:apricot text, c.html:cherry text]", documents().toString());
	}
}
