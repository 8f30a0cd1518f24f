/*
 * Tests the FileApplication helpers for name cleaning, existence checks, folder creation, copying,
 * unique names and write permission. It also tests FileExtensionFilter's prefix, extension and
 * folder rules. All of this runs inside a temporary folder.
 */
package com.lorvetro.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;
import java.util.TreeSet;

import com.lorvetro.index.IndexDaoTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHelpersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FileApplication files = FileApplication.getInstance();

	private File write(String name, String text) throws Exception {
		return IndexDaoTest.write(tmp.newFile(name), text);
	}

	@Test
	public void fileApplicationChecksCreatesAndCopies() throws Exception {
		// Each run of characters not allowed in file names becomes one space; in a/b??c\|d those
		// runs are /, ?? and \|.
		assertEquals("a b c d", FileApplication.filterFileName("a/b??c\\|d"));
		File source = write("source.txt", "copied text");
		assertTrue(files.isExist(tmp.getRoot().getPath()));
		assertTrue(files.fileIsExist(source));
		assertFalse(files.fileIsExist(tmp.getRoot()));
		assertFalse(files.isExist(new File(tmp.getRoot(), "none").getPath()));

		File nested = new File(tmp.getRoot(), "x/y/z");
		files.createDir(nested.getPath());
		assertTrue(nested.isDirectory());

		File target = new File(nested, "target.txt");
		files.upload(source, target.getPath(), 4);
		Scanner scanner = new Scanner(target, "UTF-8");
		assertEquals("copied text", scanner.nextLine());
		scanner.close();

		// setWritable(false) may have no effect, for instance for a privileged user. So the
		// expected return value is whether the file really was read-only before the call.
		source.setWritable(false);
		assertEquals(!source.canWrite(), files.setFileWritable(source.getPath()));
		assertTrue(source.canWrite());
		assertFalse(files.setFileWritable(new File(tmp.getRoot(), "none").getPath()));
	}

	@Test
	public void onlyFileNameGetsTimestampAndLowerCasedExtension() {
		// An underscore and 14 digits go before the extension, which is lower-cased; with no
		// extension, nothing follows the digits.
		assertTrue(files.getOnlyFileName("Report.PDF").matches("Report_\\d{14}\\.pdf"));
		assertTrue(files.getOnlyFileName("readme").matches("readme_\\d{14}"));
	}

	@Test
	public void filterAcceptsByPrefixAndExactExtension() throws Exception {
		for (String name : new String[] { "rep1.txt", "rep2.TXT", "rep3.", "rep4", "other.txt" }) {
			write(name, "");
		}
		tmp.newFolder("rep5.txt");
		// Only rep1.txt passes: rep2.TXT fails the case-sensitive extension, rep3. and rep4 have
		// no extension, other.txt lacks the prefix, and the rep5.txt folder is accepted only when
		// the first argument is true.
		assertEquals("[rep1.txt]", names(new FileFilterExtension(false, "rep", "txt")));
		assertEquals("[rep1.txt, rep5.txt]", names(new FileFilterExtension(true, "rep", "txt")));
		assertEquals("[other.txt, rep1.txt, rep2.TXT, rep3., rep4]", names(new FileFilterExtension(false, null, null)));
	}

	private String names(FileFilterExtension filter) {
		// A TreeSet sorts the names, since listFiles gives no fixed order.
		TreeSet<String> names = new TreeSet<String>();
		for (File file : tmp.getRoot().listFiles(filter)) {
			names.add(file.getName());
		}
		return Arrays.toString(names.toArray());
	}
}
