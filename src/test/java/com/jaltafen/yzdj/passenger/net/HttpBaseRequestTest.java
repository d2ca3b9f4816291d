/*
 * Runs HttpBaseRequest's static helpers against an HttpServer on a free loopback port. Each
 * exchange is logged in seen and echoed back after a fixed prefix, so every assertion checks both
 * what went over the wire and what the helper returned. The other tests check how getJSONObject
 * turns a bean's getters into a string map.
 */
package com.jaltafen.yzdj.passenger.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltafen.yzdj.passenger.bo.FeedBack;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpBaseRequest against a local HTTP server that answers "好:" + the body it got */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseRequestTest {
	private HttpServer server;
	private String url;
	/** each request as "METHOD query body" */
	private final List<String> seen = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, and the url built after start uses the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body);
			byte[] out = ("好:" + body).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			// Only the path /missing gets a 404, so one server can cover each helper's error
			// branch as well.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void requestsSendAndReturnWhatTheServerSays() throws Exception {
		// The whole string is URL-encoded as a single value: = becomes %3D, & becomes %26 and 中
		// becomes its three UTF-8 bytes %E4%B8%AD.
		assertEquals("好:a%3D1%26b%3D%E4%B8%AD", HttpBaseRequest.methodRequest(url, "a=1&b=中", HttpBaseRequest.POST, "UTF-8"));
		// The GET variant puts the encoded string into a param query and sends no body, so the
		// echo is only the prefix.
		assertEquals("好:", HttpBaseRequest.methodRequest(url, "a=1&b=2", HttpBaseRequest.GET, "UTF-8"));
		Map<String, String> form = new HashMap<>();
		form.put("name", "张三");
		assertEquals("好:name=%E5%BC%A0%E4%B8%89", HttpBaseRequest.sendRequestPostFromHttpClient(url, form, "UTF-8"));
		// A 404 yields null, but the request still reaches the server and is logged, which is why
		// the fourth entry repeats the third.
		assertNull(HttpBaseRequest.sendRequestPostFromHttpClient(url + "missing", form, "UTF-8"));
		// sent as a POST without a body
		form.put("name", "zs");
		assertEquals("好:", HttpBaseRequest.sendRequestGetFromHttpClient(url, form, "UTF-8", new PassengerLogIn()));
		// getRawQuery returns null when there is no query, hence the "null" in the POST entries.
		assertEquals(Arrays.asList("POST null a%3D1%26b%3D%E4%B8%AD", "GET param=a%3D1%26b%3D2 ", "POST null name=%E5%BC%A0%E4%B8%89",
				"POST null name=%E5%BC%A0%E4%B8%89", "POST name=zs "), seen);
	}

	@Test
	public void beanBecomesMapOfItsFields() throws Exception {
		FeedBack bean = new FeedBack();
		bean.setOwnerId(7);
		bean.setContent("好");
		Map<String, String> expected = new HashMap<>();
		expected.put("ownerId", "7");
		expected.put("content", "好");
		// A String field that was never set still appears, with a null value.
		expected.put("account", null);
		assertEquals(expected, HttpBaseRequest.getJSONObject(bean));
	}

	@Test
	public void getParamsAreEncodedAndJoinedByOneAmpersand() throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("from", "西单 & 国贸");
		params.put("n", "2");
		HttpBaseRequest.sendRequestGetFromHttpClient(url, params, "UTF-8", new FeedBack());
		// Spaces become +, the & inside the value becomes %26, and the pairs keep the
		// LinkedHashMap order with one & between them.
		assertEquals(Arrays.asList("POST from=%E8%A5%BF%E5%8D%95+%26+%E5%9B%BD%E8%B4%B8&n=2 "), seen);
	}

	public static class Stamp {
		private Date when = new Date(0);
		public Date getWhen() { return when; }
	}

	@Test
	public void datesAndCapitalisedFieldsGoIntoTheMap() throws Exception {
		// A Date value goes in as its toString(), and the RID key keeps its capital letters.
		assertEquals(new Date(0).toString(), HttpBaseRequest.getJSONObject(new Stamp()).get("when"));
		ReleaseReservation r = new ReleaseReservation();
		r.setRID(5);
		assertEquals("5", HttpBaseRequest.getJSONObject(r).get("RID"));
	}
}
