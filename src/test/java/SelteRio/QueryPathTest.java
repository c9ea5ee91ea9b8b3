package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.sf.jsqlparser.statement.select.PlainSelect;

class QueryPathTest {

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
		SuccessFactorsConnectionConfigurer.configure(connection("authscheme", "Auto", "user", "u", "password", "p", "companyid", "C"), settings);
		assertEquals("http://host:1/", settings.getProperty("baseurl"));
		assertEquals("basic", settings.getProperty("authscheme"));
		assertEquals("u@C", settings.getProperty("user"));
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
			context.getItem("out").set("error", context.getItem("_error").get("message"));
		}
		return context.getItem("out");
	}

	@Test
	void tryRunsTheMatchingCatchAndAlwaysFinally() throws Exception {
		String script = "<rsb:try><rsb:push op='fail'/><rsb:catch code='boom'><rsb:set attr='out.caught' value='yes'/></rsb:catch>"
				+ "<rsb:finally><rsb:set attr='out.fin' value='yes'/></rsb:finally></rsb:try>";
		Item out = runScript(script, "boom");
		assertEquals("yes", out.get("caught"));
		assertEquals("yes", out.get("fin"));
		assertEquals("it failed", out.get("error"));
		ProcessingException e = assertThrows(ProcessingException.class, () -> runScript(script, "other"));
		assertEquals("other", e.getCode());
		ScriptParseException parse = assertThrows(ScriptParseException.class, () -> runScript("<rsb:try a='1'/>", "x"));
		assertTrue(parse.getMessage().contains("should not have any attributes"));
		parse = assertThrows(ScriptParseException.class, () -> runScript("<rsb:try>\n<rsb:finally/>\n<rsb:finally/></rsb:try>", "x"));
		assertEquals("rsb:finally can not be repeated within a rsb:try section. (rsb:try, line 3)", parse.getMessage());
	}

	@Test
	void filterPushdownSendsOnlyWhatTheServiceCanApply() throws Exception {
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (String[] c : new String[][] { { "name", "Edm.String" }, { "hired", "Edm.DateTime" }, { "AsOfDate", null } }) {
			ColumnInfo info = new ColumnInfo();
			info.name = info.technicalName = c[0];
			info.sqlType = new TypeMapper().sqlTypeOf(c[1]);
			info.properties = new Hashtable<String, String>();
			if (c[1] != null) {
				info.attributes.put("other:internalcolumnname", c[0]);
			} else {
				info.queryParameter = true;
			}
			columns.add(info);
		}
		PlainSelect s = (PlainSelect) SqlParser.parse("SELECT * FROM T WHERE name = ? AND hired >= '2020-01-02' OR name IS NULL").statement;
		assertEquals("((name eq 'O''Neil' and hired ge datetime'2020-01-02T00:00:00') or name eq null)",
				QueryBuilder.buildFilter(s.getWhere(), List.of("O'Neil"), columns));
		s = (PlainSelect) SqlParser.parse("SELECT * FROM T WHERE name LIKE 'a%'").statement;
		assertNull(QueryBuilder.buildFilter(s.getWhere(), List.of(), columns));
		s = (PlainSelect) SqlParser.parse("SELECT * FROM T WHERE AsOfDate = '2024-01-31' AND name = 'x'").statement;
		assertNull(QueryBuilder.buildFilter(s.getWhere(), List.of(), columns));
		assertEquals("2024-01-31", QueryBuilder.findFilterValue(new RewrittenExpression(s.getWhere(), List.of()), "asOfDate"));
	}
}
