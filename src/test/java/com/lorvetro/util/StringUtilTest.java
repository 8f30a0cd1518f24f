/*
 * Checks StringUtil's text helpers, one family per test: emptiness and trimming, encoding
 * detection on a real file, URL and path parsing, hashing, charset conversion, numeric and
 * Chinese-numeral conversion, replacement and HTML escaping. Expected values pin exact results,
 * including the null, blank and unsupported-input cases. The TemporaryFolder rule gives each test
 * a fresh directory that is deleted afterwards.
 */
package com.lorvetro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void emptinessBlanknessAndStrip() {
		// Null, whitespace-only strings, empty lists, empty maps and empty Object arrays all count
		// as empty, while an empty int array does not.
		assertTrue(StringUtil.isEmpty(null) && StringUtil.isEmpty(" \t") && StringUtil.isEmpty(new ArrayList<String>())
				&& StringUtil.isEmpty(new HashMap<String, String>()) && StringUtil.isEmpty(new Object[0]));
		assertFalse(StringUtil.isEmpty(new int[0]) || StringUtil.isEmpty("a") || StringUtil.isBlank(" a "));
		assertEquals("dflt", StringUtil.setDefaultIfEmpty(" ", "dflt"));
		assertEquals("a b", StringUtil.strip(" \ta b \n"));
		assertEquals("", StringUtil.strip(null));
		// Whitespace between Chinese characters is removed, including the ideographic space
		// U+3000, while the next check shows a single space between Latin letters is kept.
		assertEquals("中文字", StringUtil.stripAll(" 中 文\u3000字\n"));
		assertEquals("a b", StringUtil.stripAll("  a b "));
	}

	@Test
	public void emptinessIsRightWhileOtherThreadsAsk() throws Exception {
		final AtomicBoolean wrong = new AtomicBoolean();
		// The barrier releases all four threads together so their calls overlap. Even-numbered
		// threads ask about "" and odd ones about "x", and any answer that differs from
		// String.isEmpty sets the flag.
		final CyclicBarrier start = new CyclicBarrier(4);
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final String value = t % 2 == 0 ? "" : "x";
			threads[t] = new Thread() {
				public void run() {
					try {
						start.await();
					} catch (Exception e) {
						return;
					}
					// A million calls per thread widen the window in which concurrent calls
					// interleave.
					for (int i = 0; i < 1000000; i++) {
						if (StringUtil.isEmpty(value) != value.isEmpty()) {
							wrong.set(true);
						}
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertFalse(wrong.get());
	}

	@Test
	public void encodingOfAUtf8FileIsDetected() throws Exception {
		File file = tmp.newFile("utf8.txt");
		FileOutputStream out = new FileOutputStream(file);
		// getBytes writes no byte-order mark, so the encoding must be detected from the content
		// bytes alone.
		out.write("全文检索的文件内容，使用统一的编码方式保存。这是第二句中文。".getBytes("UTF-8"));
		out.close();
		assertEquals("UTF-8", StringUtil.getFileEncode(file.toURI().toURL()));
		assertEquals("UTF-8", StringUtil.getEncode(file.toURI().toURL()));
		// Counts the process's open descriptors through /proc/self/fd, which exists on Linux.
		// Twenty more detections must add fewer than twenty descriptors, so calls must not keep
		// their streams open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			StringUtil.getFileEncode(file.toURI().toURL());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		assertNull(StringUtil.getFileEncode(null));
	}

	@Test
	public void extensionDomainAndSplit() {
		// The extension is taken after the last dot, trimmed and upper-cased; a name without a dot
		// gives null.
		assertEquals("GZ", StringUtil.getFileExtendName("a.tar.gz "));
		assertNull(StringUtil.getFileExtendName("readme"));
		assertEquals("example.com", StringUtil.getDomain("http://www.example.com/path?x=1"));
		assertEquals("host", StringUtil.getDomain("ftp://host/file"));
		assertEquals("example.org", StringUtil.getDomain("https://example.org"));
		// Blank input gives null, but a null separator gives an empty array.
		assertNull(StringUtil.split(" ", ","));
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.split("a,b", ","));
		assertEquals(0, StringUtil.split("a", null).length);
		// The path is today's date as yyyy/MM/dd with a trailing slash.
		assertTrue(StringUtil.getFilePath().matches("\\d{4}/\\d{2}/\\d{2}/"));
	}

	@Test
	public void md5IsBase64AndUuidIsUpperHex() {
		// The MD5 digest comes back Base64-encoded rather than as hex.
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", StringUtil.md5("abc"));
		assertTrue(StringUtil.createUUID().matches("[0-9A-F]{32}"));
	}

	@Test
	public void codingConversion() throws Exception {
		assertTrue(StringUtil.isSupported("GBK"));
		assertFalse(StringUtil.isSupported("NO-SUCH"));
		// "Ã©" is the two UTF-8 bytes of é read as ISO-8859-1; re-encoding them with that charset
		// and decoding them as UTF-8 restores é.
		assertEquals("é", StringUtil.getCodingConversionResult("Ã©", "ISO8859_1", "UTF-8"));
		try {
			StringUtil.getCodingConversionResult("", "NO-SUCH", "UTF-8");
			fail();
		} catch (UnsupportedEncodingException e) {
			// an unsupported charset is refused even for empty text
		}
	}

	@Test
	public void numbersAndChineseNumerals() {
		assertTrue(StringUtil.isNumeric("12.5") && StringUtil.isNumeric("7"));
		// Only digits with at most one inner dot pass; signs, exponents, a leading or trailing
		// dot, and empty text all fail.
		assertFalse(StringUtil.isNumeric(".5") || StringUtil.isNumeric("5.") || StringUtil.isNumeric("1.2.3")
				|| StringUtil.isNumeric("-1") || StringUtil.isNumeric("1e3") || StringUtil.isNumeric(""));
		// Simplified conversion maps each digit to its numeral, with 0 as the letter O, and keeps
		// other characters. Traditional conversion uses the financial forms. Blank input gives
		// null.
		assertEquals("二O二一年", StringUtil.convertSimplifiedCase("2021年"));
		assertEquals("叁零伍", StringUtil.convertTraditionalCase("305"));
		assertNull(StringUtil.convertSimplifiedCase(" "));
	}

	@Test
	public void replaceCompressAndCut() {
		// Matching runs left to right without overlap, so "aa" matches once at the start of "aaa",
		// leaving "ba".
		assertEquals("ba", StringUtil.replace("aaa", "aa", "b"));
		// The count limits replacement to the first two matches, and 0 replaces none.
		assertEquals("a+b+c-d", StringUtil.replace("a-b-c-d", "-", "+", 2));
		assertEquals("a-b", StringUtil.replace("a-b", "-", "+", 0));
		// Each run of whitespace, including tab, CR, LF and form feed, becomes one space.
		assertEquals("a b c", StringUtil.compressString("a \t\n b\r\fc"));
		// Text longer than the limit is cut to that many characters with "......" appended; text
		// within the limit is returned unchanged.
		assertEquals("abc......", StringUtil.getMoreString("abcd", 3));
		assertEquals("ab", StringUtil.getMoreString("ab", 3));
	}

	@Test
	public void htmlFilterEscapesMarkupAndBreaks() {
		// Markup characters become entities, a space becomes &#32;, curly quotes become &ldquo;
		// and &rdquo;, and a newline becomes <br>.
		assertEquals("&lt;a&#32;href=&quot;x&quot;&gt;&#039;&amp;&ldquo;&rdquo;<br>",
				StringUtil.htmlFilter("<a href=\"x\">'&\u201c\u201d\n"));
	}
}
