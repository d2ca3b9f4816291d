/*
 * Runs a local JDK HttpServer that records the request's content type and body and answers with a
 * status the test can change, then posts an ID field and a small file through
 * SocketHttpRequester.post and checks the multipart layout and that only a 200 answer yields true.
 */
package com.common.webinfo.sokethttp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SocketHttpRequesterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void postsFileAndIdAsMultipartAndIsTrueOnlyOn200() throws Exception {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		// One-element arrays let the handler lambda write values the test reads, and let the test
		// change the status.
		final String[] type = new String[1];
		final int[] status = { 200 };
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/upload/license", ex -> {
			type[0] = ex.getRequestHeaders().getFirst("Content-Type");
			ex.getRequestBody().transferTo(body);
			// A length of -1 sends the status with no body.
			ex.sendResponseHeaders(status[0], -1);
			ex.close();
		});
		server.start();
		try {
			byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 0, 13, 10, 'x', (byte) 0xD9 };
			File f = tmp.newFile("license.jpg");
			Files.write(f.toPath(), jpeg);
			Map<String, String> params = new HashMap<String, String>();
			params.put("ID", "42");
			FormFile file = new FormFile("license.jpg", f, "imgs", "image/jpeg");
			String base = "http://localhost:" + server.getAddress().getPort();

			assertTrue(SocketHttpRequester.post(base + "/upload/license", params, file));
			assertTrue(type[0].startsWith("multipart/form-data; boundary="));
			// ISO-8859-1 maps every byte to one char, so the file's raw bytes can be compared
			// exactly.
			String got = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
			assertTrue(got.contains("name=\"ID\"\r\n\r\n42\r\n"));
			assertTrue(got.contains("name=\"imgs\"; filename=\"license.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
					+ new String(jpeg, StandardCharsets.ISO_8859_1) + "\r\n--"));
			status[0] = 500;
			assertFalse(SocketHttpRequester.post(base + "/upload/license", params, file));
		} finally {
			server.stop(0);
		}
	}
}
