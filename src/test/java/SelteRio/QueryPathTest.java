/*
 * Tests SuccessFactorsConnectionConfigurer's mapping of connection properties onto generator
 * settings, and the script engine's rsb:try with its catch and finally. runScript wraps the body
 * in an rsb:script root, registers a "fail" operation that throws FeedException with a chosen
 * code, and executes the script. Whether or not it throws, runScript then copies _error's message
 * into the out item, so the tests read both.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class QueryPathTest {

	/**
	 * The arguments alternate name and value.
	 */
	private static ConnectionContext connection(String... pairs) throws Exception {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			props.put(pairs[i], pairs[i + 1]);
		}
		return new ConnectionContext("test", "", props);
	}

	@Test
	void configurerDerivesServiceUrlAndSignIn() throws Exception {
		GeneratorConnection settings = new GeneratorConnection();
		settings.setProperty("url", "http://host:1/OData/V2");
		// The base URL keeps scheme, host and port with a trailing slash and drops the path. Auto
		// resolves to basic, and the user becomes user@companyid.
		SuccessFactorsConnectionConfigurer.configure(connection("authscheme", "Auto", "user", "u", "password", "p", "companyid", "C"), settings);
		assertEquals("http://host:1/", settings.getProperty("baseurl"));
		assertEquals("basic", settings.getProperty("authscheme"));
		assertEquals("u@C", settings.getProperty("user"));
		// Basic without a company id fails with a message naming CompanyId, and Auto without a
		// user fails as well.
		ProcessingException e = assertThrows(ProcessingException.class,
				() -> SuccessFactorsConnectionConfigurer.configure(connection("authscheme", "Basic", "user", "u"), new GeneratorConnection()));
		assertTrue(e.getMessage().contains("CompanyId"));
		assertThrows(ProcessingException.class, () -> SuccessFactorsConnectionConfigurer.configure(connection("authscheme", "Auto", "companyid", "C"), settings));
	}

	private static Item runScript(String body, String code) throws Exception {
		RequestContext request = new RequestContext(new Item());
		request.settings.operations.put("fail", new Operation("fail") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				throw new FeedException(code, "it failed");
			}
		});
		ExecutionContext context = new ExecutionContext(null, "GET", request, (session, row) -> { });
		ScriptNode root = ScriptParser.parse("<rsb:script xmlns:rsb='urn:x'>" + body + "</rsb:script>");
		try {
			((ScriptHandler) root.handler).execute(context);
		} finally {
			// Running in finally copies the error message even when execute throws.
			context.getItem("out").set("error", context.getItem("_error").get("message"));
		}
		return context.getItem("out");
	}

	@Test
	void tryRunsTheMatchingCatchAndAlwaysFinally() throws Exception {
		String script = "<rsb:try><rsb:push op='fail'/><rsb:catch code='boom'><rsb:set attr='out.caught' value='yes'/></rsb:catch>"
				+ "<rsb:finally><rsb:set attr='out.fin' value='yes'/></rsb:finally></rsb:try>";
		// The catch with code boom matches, so caught is set, finally runs and _error keeps the
		// message.
		Item out = runScript(script, "boom");
		assertEquals("yes", out.get("caught"));
		assertEquals("yes", out.get("fin"));
		assertEquals("it failed", out.get("error"));
		// An unmatched code leaves the try as ProcessingException that keeps the code "other".
		ProcessingException e = assertThrows(ProcessingException.class, () -> runScript(script, "other"));
		assertEquals("other", e.getCode());
		ScriptParseException parse = assertThrows(ScriptParseException.class, () -> runScript("<rsb:try a='1'/>", "x"));
		assertTrue(parse.getMessage().contains("should not have any attributes"));
		parse = assertThrows(ScriptParseException.class, () -> runScript("<rsb:try>\n<rsb:finally/>\n<rsb:finally/></rsb:try>", "x"));
		assertEquals("rsb:finally can not be repeated within a rsb:try section. (rsb:try, line 3)", parse.getMessage());
	}
}
