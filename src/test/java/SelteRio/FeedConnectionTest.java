/*
 * Runs FeedConnection against a local HTTP server and checks how responses become items. RSS items
 * and Atom entries, including their nested properties, are flattened into string maps on
 * FeedRequest.items. The configured method decides whether a form body is sent. Error elements,
 * malformed XML, transfers that break partway and HTTP failures each become a FeedException with
 * its own code. Every test gets a fresh server on a free port through start and stop.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FeedConnectionTest {
	HttpServer server;
	String base;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The second title holds a non-ASCII character that reply encodes as UTF-8, so the parsed
		// title checks the decoding.
		server.createContext("/rss.xml", ex -> reply(ex, 200, "<?xml version=\"1.0\"?>\n<rss version=\"2.0\"><channel><title>News</title>\n"
				+ "<item><title>First</title>\n<link>http://a/1</link></item>\n"
				+ "<item><title>Zweite \u00dcbersicht</title><link>http://a/2</link></item>\n</channel></rss>"));
		// Echoes the method and form body back as one OData Atom entry.
		server.createContext("/echo", ex -> reply(ex, 200, "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"urn:m\" xmlns:d=\"urn:d\">\n"
				+ "<entry><id>1</id><content><m:properties><d:Method>" + ex.getRequestMethod() + "</d:Method>\n<d:Body>"
				+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("&", "&amp;")
				+ "</d:Body></m:properties></content></entry></feed>"));
		// The error document is sent with status 200, so the failure must be found in the body
		// alone.
		server.createContext("/error", ex -> reply(ex, 200,
				"<error xmlns=\"urn:m\">\n<code>COE_GENERAL_FORBIDDEN</code>\n<message>No access</message>\n</error>"));
		// The title element is never closed, so the document is not well-formed XML.
		server.createContext("/broken", ex -> reply(ex, 200, "<rss><item><title>x</item></rss>"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The exact byte length is given as the content length, and closing the stream ends the
	 * exchange.
	 */
	static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void getParsesEachRssItem() throws Exception {
		FeedRequest r = new FeedRequest();
		new FeedConnection(base + "/rss.xml").fetch(r, false);
		assertEquals(2, r.items.size());
		assertEquals("First", r.items.get(0).get("title"));
		assertEquals("http://a/1", r.items.get(0).get("link"));
		assertEquals("Zweite \u00dcbersicht", r.items.get(1).get("title"));
	}

	/** Sends the form body {name: "a b", q: "x&y=\u00e9"} to /echo with the given configured method. */
	java.util.Map<String, String> echo(String method) throws Exception {
		String url = base + "/echo";
		FeedRequest r = new FeedRequest();
		// The FeedConfig is stored under the key FeedUtils derives from this URL; it is what sets
		// the method used for the request.
		r.params.put(FeedUtils.key(url), new FeedConfig(method));
		r.getBody().put("name", "a b");
		r.getBody().put("q", "x&y=\u00e9");
		new FeedConnection(url).fetch(r, false);
		assertEquals(1, r.items.size());
		return r.items.get(0);
	}

	@Test
	void postSendsTheSerializedBodyAndNestedEntryFieldsBecomeTheItem() throws Exception {
		java.util.Map<String, String> item = echo("POST");
		assertEquals("POST", item.get("Method"));
		// The pairs are form-encoded in the order name, q. The space becomes +, while &, = and é
		// are percent-encoded, with é as its two UTF-8 bytes.
		assertEquals("name=a+b&q=x%26y%3D%C3%A9", item.get("Body"));
		// id comes from the entry itself and Method and Body from its nested properties, yet all
		// three land in one flat map.
		assertEquals("1", item.get("id"));
	}

	@Test
	void withoutPostOrPutConfigNoBodyIsSent() throws Exception {
		// A DELETE config is not used: the request goes out as GET with an empty body.
		java.util.Map<String, String> item = echo("DELETE");
		assertEquals("GET", item.get("Method"));
		assertEquals("", item.get("Body"));
	}

	@Test
	void errorElementKeepsTheParsersCode() {
		// The code and message from the error element become the exception's code and message
		// unchanged.
		FeedException e = assertThrows(FeedException.class, () -> new FeedConnection(base + "/error").fetch(new FeedRequest(), false));
		assertEquals("COE_GENERAL_FORBIDDEN", e.getCode());
		assertEquals("No access", e.getMessage());
	}

	@Test
	void malformedXmlIsAParseError() {
		FeedException e = assertThrows(FeedException.class, () -> new FeedConnection(base + "/broken").fetch(new FeedRequest(), false));
		assertEquals("rsb:feed_parse", e.getCode());
	}

	@Test
	void aResponseThatFailsWhileReadingIsClosed() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			// Answers with a chunked body whose second chunk size is not a number, then waits for the client to close.
			CompletableFuture<Integer> seen = CompletableFuture.supplyAsync(() -> {
				try (Socket s = ss.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n<rss>\r\nzz\r\n".getBytes(StandardCharsets.US_ASCII));
					s.setSoTimeout(3000);
					// This read returns -1 once the client closes the socket. An I/O error,
					// including the 3-second timeout, becomes -2 through the catch.
					return s.getInputStream().read();
				} catch (java.io.IOException e) {
					return -2;
				}
			});
			FeedException e = assertThrows(FeedException.class, () -> new FeedConnection("http://127.0.0.1:" + ss.getLocalPort() + "/").fetch(new FeedRequest(), false));
			assertEquals("rsb:remote_feed_call", e.getCode());
			// A result of -1 means the server saw the connection closed after the failed read,
			// rather than left open until the timeout.
			assertEquals(-1, seen.get());
		}
	}

	@Test
	void httpFailureIsARemoteFeedCallNamingTheUrl() {
		// A 404 becomes rsb:remote_feed_call, and the message begins with the URL in quotes.
		String url = base + "/missing";
		FeedException e = assertThrows(FeedException.class, () -> new FeedConnection(url).fetch(new FeedRequest(), false));
		assertEquals("rsb:remote_feed_call", e.getCode());
		assertTrue(e.getMessage().startsWith("Failed to get the feed '" + url + "'"), e.getMessage());
	}
}
