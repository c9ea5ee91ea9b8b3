/*
 * Exercises several configuration facades and event-raising wrappers. A dynamic proxy records each
 * listener call into the shared log, so every test can assert on the exact calls made and their
 * order. Settings go through string getters where "Name=value" sets a value and a plain "Name"
 * reads it, with names matched regardless of case. Unknown names and unparseable values fail with
 * ComponentRuntimeException codes that the tests check.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class FacadeTest
{
	private final List<String> log = new ArrayList<>();

	/**
	 * Arguments are rendered with Arrays.deepToString, so fireError(5, "lost") is logged as
	 * onError[5, lost], and a call with no arguments is logged by its name alone.
	 */
	private <T> T recorder(Class<T> type)
	{
		return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
			(p, m, a) -> log.add(m.getName() + (a == null ? "" : Arrays.deepToString(a)))));
	}

	@Test
	void connectionProxyConfigGetSetUnknownAndEvents()
	{
		ConnectionProxy p = new ConnectionProxy(recorder(StorageConnectionListener.class));
		// Region defaults to us-east-1. Passing "Region=eu-west-1" sets it and returns an empty
		// string, and the lowercase read shows that names match regardless of case.
		assertEquals("us-east-1", p.getEffectiveValue("Region"));
		assertEquals("", p.getEffectiveValue("Region=eu-west-1"));
		assertEquals("eu-west-1", p.getEffectiveValue("region"));
		p.setServiceTypeName("wasabi");
		// The service type set by name is read back as a number, here 3 for "wasabi".
		assertEquals("3", p.getEffectiveValue("ServiceType"));
		p.setDatabase("bucket1");
		assertEquals("bucket1", p.getCatalog());
		// Auto-detect names set the proxy's auto-detect, not the certificate mode.
		p.setProxyAutoDetectName("never");
		assertEquals("2", p.getEffectiveValue("FirewallAutoDetect"));
		assertEquals("0", p.getEffectiveValue("CertificateMode"));
		// An unknown setting name gives code 201, and an unknown proxy type name is refused in the
		// same way.
		ComponentRuntimeException e = assertThrows(ComponentRuntimeException.class, () -> p.getEffectiveValue("Bogus"));
		assertEquals(201, e.getCode());
		assertThrows(ComponentRuntimeException.class, () -> p.setProxyTypeName("bogus"));
		// This is the only entry in the log, so none of the setters above raised a listener event.
		p.fireError(5, "lost");
		assertEquals(List.of("onError[5, lost]"), log);
	}

	@Test
	void mailboxBatchAndCipherFacadesKeepTheirDefaults()
	{
		DelegatingCallbackHandler m = new DelegatingCallbackHandler();
		assertEquals("Inbox", m.getSetting("Mailbox"));
		// The setting form returns nothing the test needs. A value Timeout cannot parse gives 202,
		// while an unknown name on EventForwarder gives 201, as it does on ConnectionProxy.
		m.getSetting("MaxRetries=5");
		assertEquals("5", m.getSetting("maxretries"));
		assertEquals(202, assertThrows(ComponentRuntimeException.class, () -> m.getSetting("Timeout=soon")).getCode());
		EventForwarder b = new EventForwarder();
		assertEquals("true", b.getStringProperty("IncludeHeader"));
		b.getStringProperty("IncludeHeader=false");
		assertEquals("false", b.getStringProperty("IncludeHeader"));
		assertEquals(201, assertThrows(ComponentRuntimeException.class, () -> b.getStringProperty("Nope")).getCode());
		// The cipher facade's defaults leave the key empty, so it cannot transform yet.
		assertEquals(301, assertThrows(ComponentRuntimeException.class, () -> new EventForwarder2().transform("x")).getCode());
	}

	@Test
	void cipherEngineEncryptsWithItsSettings() throws Exception
	{
		// The component is set to 3DES with padding, a 24-byte key and an 8-byte IV. Its Base64
		// output must decrypt back to the input under the JDK's DESede/CBC/PKCS5Padding with the
		// same key and IV.
		CryptoComponent c = new CryptoComponent(recorder(ComponentListener.class), null);
		c.config("Algorithm=3DES");
		c.config("UsePadding=true");
		c.config("Key=0123456789abcdefghijklmn");
		c.config("IV=12345678");
		String out = c.evaluate("hello");
		Cipher d = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		d.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdefghijklmn".getBytes(), "DESede"), new IvParameterSpec("12345678".getBytes()));
		assertEquals("hello", new String(d.doFinal(Base64.getDecoder().decode(out))));
		// Only the first three arguments of the first listener call, 0, 0 and 8, are checked; the
		// rest are left open.
		assertTrue(log.get(0).startsWith("forwardBlock[0, 0, 8,"), log.toString());
	}

	@Test
	void callbackForwarderReadsPageAndRaisesEvents() throws Exception
	{
		// The server listens on a free local port and sends "héllo" as UTF-8, which is 6 bytes
		// because é takes two. It answers 404 whenever the request has a query string.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", x -> {
			byte[] body = "héllo".getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
			x.sendResponseHeaders(x.getRequestURI().getQuery() == null ? 200 : 404, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			CallbackForwarder f = new CallbackForwarder(recorder(ClientEventHandler.class));
			assertEquals("héllo", f.readText(url));
			assertTrue(log.contains("onConnected[200, OK]"), log.toString());
			assertTrue(log.contains("onHeader[Content-type, text/plain; charset=utf-8]"), log.toString());
			// The three transfer events sit just before the last logged call. The 6s equal the
			// body's byte length, not its 5 characters.
			assertEquals(List.of("onStartTransfer[1]", "onTransfer[1, 6, 6]", "onEndTransfer[1]"), log.subList(log.size() - 4, log.size() - 1));
			log.clear();
			// The 404 reaches the caller as UncheckedEngineException carrying the status, and it
			// is also reported through onError.
			UncheckedEngineException e = assertThrows(UncheckedEngineException.class, () -> f.readText(url + "?missing"));
			assertEquals(404, e.getCode());
			assertTrue(log.contains("onError[404, HTTP 404 Not Found]"), log.toString());
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	void settingsWrapperParsesTwoSections()
	{
		// The text holds a comment, two sections, a repeated key and a line with no '='. Because
		// port=2 replaces port=1 and raises onEntryChanged, the three entries are host, port and
		// modes. The comma-separated value both stays whole in onEntryAdded and is split for
		// onValueList.
		SettingsWrapper w = new SettingsWrapper(recorder(SettingsComponentListener.class));
		w.setValue("; local settings\n[db]\nhost = x\nport=1\nport=2\n[app]\nmodes=a, b\nbroken\n");
		assertEquals(3, w.getCount());
		assertEquals("port", w.getNameAt(1));
		assertEquals("2", w.getValueAt(1));
		assertEquals(2, w.getOptionCount());
		assertEquals("app", w.getOptionAt(1));
		// The first section parsed stays selected.
		assertEquals("db", w.getSelected());
		assertTrue(w.hasSetting("modes"));
		assertEquals(List.of("onComment[local settings]", "onSectionStart[db]", "onEntryAdded[db, host, x, false]",
			"onEntryAdded[db, port, 1, false]", "onEntryChanged[db, port, 2, false]", "onSectionEnd[db]",
			"onSectionStart[app]", "onEntryAdded[app, modes, a, b, false]", "onValueList[modes, [a, b]]",
			"onWarning[No value in line: broken]", "onSectionEnd[app]", "onStatus[3 entries in 2 sections]"), log);
		// With app selected before reparsing, app stays selected, and getCount reports 1 for text
		// that holds two entries in all. An unknown setting name gives 201.
		w.getSetting("Section=app");
		w.setValue("[db]\nhost=x\n[app]\nmode=fast\n");
		assertEquals(1, w.getCount());
		assertEquals("app", w.getSelected());
		assertEquals(201, assertThrows(ComponentRuntimeException.class, () -> w.getSetting("Colour")).getCode());
	}
}
