/*
 * Tests FileExtract on local files and on files served by a small HTTP server on the loopback
 * interface. Each test checks the extracted text, the metadata values, or the exception raised for
 * one kind of failure. The server starts once for the class on a free port, and all tests share
 * its base URL. The extract field and the temporary folder are initialised again for each test
 * instance.
 */
package com.lorvetro.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvetro.exception.ParserFileException;
import com.lorvetro.file.FileExtract.MetaDataEnum;
import com.lorvetro.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;

import com.lorvetro.index.IndexDaoTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class FileExtractTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FileExtract extract = FileExtract.createInstance();

	private static HttpServer server;

	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/served.txt", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The body is 16 bytes, which the served-file test expects as FILE_LENGTH.
				byte[] body = "served over http".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.createContext("/gone.txt", new HttpHandler() {
			private int requests;

			/** found for the probe only, as if the file went away before it was read */
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// One handler and its counter serve the whole class, so only the very first
				// request to gone.txt in the run gets 200.
				exchange.sendResponseHeaders(requests++ == 0 ? 200 : 404, -1);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private File write(String name, String text) throws Exception {
		return IndexDaoTest.write(tmp.newFile(name), text);
	}

	@Test
	public void localFileGivesCompressedContentAndMetadata() throws Exception {
		File file = write("notes.txt", "first   line\n\n\tsecond line\n");
		extract.extract(file.getPath(), -1, true);
		// With limit -1 and the flag true, every run of spaces, newlines and tabs becomes one
		// space. That includes the trailing newline, hence the final space.
		assertEquals("first line second line ", extract.getContent());
		assertEquals("notes.txt", extract.getMetaDataValue(MetaDataEnum.RESOURCENAME));
		assertTrue(extract.getMetaDataValue(MetaDataEnum.CONTENT_TYPE).startsWith("text/plain"));
		// Metadata is also reachable through the map by the plain key name, and the value is the
		// byte length as a decimal string.
		assertEquals(String.valueOf(file.length()), extract.getMetaDataMap().get("FILE_LENGTH"));
		assertEquals(DateUtil.getFormatDate(new Date(file.lastModified()), "yyyy-MM-dd HH:mm:ss"),
				extract.getMetaDataValue(MetaDataEnum.LAST_MODIFY_DATE));
		assertEquals(file.toURI().toURL().toString(), extract.getMetaDataValue(MetaDataEnum.FILE_PATH));
	}

	@Test
	public void htmlContentIsCutAtMaxLimit() throws Exception {
		File file = write("page.html", "<html><head><title>t</title></head><body><p>abcdefghij</p></body></html>");
		// A limit of 4 keeps only the first four characters of the stripped text: abcdefghij
		// becomes abcd.
		extract.extract(file, 4, false);
		assertEquals("abcd", extract.getContent());
		assertTrue(extract.getMetaDataValue(MetaDataEnum.CONTENT_TYPE).startsWith("text/html"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingLocalFileGivesFileNotFound() throws Exception {
		extract.extract(new File(tmp.getRoot(), "missing.txt").getPath());
	}

	@Test
	public void servedFileGivesContentAndMetadata() throws Exception {
		extract.extract(base + "served.txt");
		assertEquals("served over http", extract.getContent().trim());
		assertEquals("served.txt", extract.getMetaDataValue(MetaDataEnum.RESOURCENAME));
		assertEquals("16", extract.getMetaDataValue(MetaDataEnum.FILE_LENGTH));
		assertEquals(base + "served.txt", extract.getMetaDataValue(MetaDataEnum.FILE_PATH));
	}

	@Test(expected = ConnectException.class)
	public void refusedPortGivesConnectException() throws Exception {
		// Binding to port 0 and closing the socket leaves a port that nothing listens on, so the
		// connection attempt is refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		extract.extract("http://127.0.0.1:" + port + "/served.txt");
	}

	@Test(expected = FileNotFoundException.class)
	public void fileTheServerLacksGivesFileNotFound() throws Exception {
		// No context matches /missing.txt, so the server answers 404, which the extractor reports
		// as FileNotFoundException.
		extract.extract(base + "missing.txt");
	}

	@Test(expected = ParserFileException.class)
	public void fileGoneAfterTheProbeGivesParserFileException() throws Exception {
		// The probe succeeds but the following read gets 404, and that surfaces as
		// ParserFileException rather than FileNotFoundException.
		extract.extract(base + "gone.txt");
	}
}
