/*
 * Checks each field FileParser.file2Doucment builds from a small local text file, including how
 * the content is cut at max_limit.
 */
package com.lorvetro.index;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.NumericField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileParserTest {

	static {
		// read once, when FileParser is loaded
		System.setProperty("max_limit", "10");
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileBecomesDocumentWithContentCutAtMaxLimit() throws Exception {
		File file = IndexDaoTest.write(tmp.newFile("report.txt"), "apple pie and more text");
		file.setLastModified(1577836800000L);
		Document document = FileParser.file2Doucment(file.getPath());
		assertEquals("report.txt", document.get("fileName"));
		assertEquals(file.toURI().toURL().toString(), document.get("filePath"));
		// modifyDate is stored in seconds: 1577836800000 ms from setLastModified, divided by 1000,
		// gives 1577836800.
		assertEquals(1577836800L, ((NumericField) document.getFieldable("modifyDate")).getNumericValue());
		assertEquals(23L, ((NumericField) document.getFieldable("fileLength")).getNumericValue());
		assertEquals("text/plain; charset=ISO-8859-1", document.get("contentType"));
		// The text is 23 bytes, so fileLength is 23, while content keeps only its first 10
		// characters: apple pie and the space after it.
		assertEquals("apple pie ", document.get("content"));
	}
}
