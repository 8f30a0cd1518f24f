/*
 * Tests CommonUtil's list de-duplication, rounding and array helpers. It also tests its web path
 * lookups, both for the test classes folder and for a class loaded from a WEB-INF/classes tree
 * whose path contains a space.
 */
package com.lorvetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvetro.exception.FileUnsupportException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void duplicatesAreRemovedInPlace() {
		List<String> list = new ArrayList<String>(Arrays.asList("b", "a", "b", "c", "a"));
		CommonUtil.removeDuplicationWithOrder(list);
		// The first occurrence of each value is kept in place: [b, a, b, c, a] becomes [b, a, c].
		assertEquals(Arrays.asList("b", "a", "c"), list);
		List<String> unordered = new ArrayList<String>(Arrays.asList("b", "a", "b"));
		CommonUtil.removeDuplication(unordered);
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(unordered));
		assertEquals(2, unordered.size());
	}

	@Test(expected = NullPointerException.class)
	public void emptyListIsRefused() {
		// The test expects an empty list to raise NullPointerException.
		CommonUtil.removeDuplication(new ArrayList<String>());
	}

	@Test
	public void roundArraysAndWebPaths() {
		// The stored double for 2.675 lies just below it, so expecting exactly 2.68 requires
		// half-up rounding of the decimal 2.675, not of the raw double.
		assertEquals(2.68, CommonUtil.round(2.675, 2), 0);
		try {
			CommonUtil.round(1.5, -1);
			fail();
		} catch (IllegalArgumentException e) {
			// a negative scale is refused
		}
		List<String> collection = new ArrayList<String>();
		// Null and blank elements are skipped.
		CommonUtil.convertArrayToCollection(new String[] { "a", " ", null, "b" }, collection);
		assertEquals(Arrays.asList("a", "b"), collection);
		assertTrue(CommonUtil.existInArray(new Object[] { "x", null }, null));
		assertTrue(CommonUtil.existInArray(new Object[] { null, "x" }, "x"));
		// A null array gives false, and null elements are compared without failing.
		assertFalse(CommonUtil.existInArray(null, "x"));

		String classes = new File(CommonUtil.class.getProtectionDomain().getCodeSource().getLocation().getPath())
				.getAbsolutePath();
		// Outside a WEB-INF layout, all three lookups give the folder the class was loaded from.
		assertEquals(classes, CommonUtil.getWebClassesPath(CommonUtil.class));
		assertEquals(classes, CommonUtil.getWebInfPath(CommonUtil.class));
		assertEquals(classes, CommonUtil.getWebRoot(CommonUtil.class));
	}

	@Test
	public void webPathsOfAFolderWithASpace() throws Exception {
		File classes = tmp.newFolder("web app", "WEB-INF", "classes");
		File exception = new File(classes, "com/lorvetro/exception");
		exception.mkdirs();
		Files.copy(FileUnsupportException.class.getResourceAsStream("FileUnsupportException.class"),
				new File(exception, "FileUnsupportException.class").toPath());
		// A null parent leaves only the bootstrap loader above, so the class comes from the copy
		// under web app/WEB-INF/classes.
		URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, null);
		Class<?> type = loader.loadClass(FileUnsupportException.class.getName());
		// The space is encoded in the class location URL and must come back decoded; getWebInfPath
		// gives the parent folder, WEB-INF.
		assertEquals(classes.getPath(), CommonUtil.getWebClassesPath(type));
		assertEquals(classes.getParent(), CommonUtil.getWebInfPath(type));
		loader.close();
	}
}
