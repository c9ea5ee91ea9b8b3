/*
 * Drives FormatDispatcher with rows built as Items and checks each output path. These are a sink
 * that receives entries while the operation is prepared only once, JSON lines, CSV with a single
 * header, an RSS fallback for an unknown format, and a template read from a folder. Output goes to
 * the StringWriter set on the RequestContext, and the format comes from its settings.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormatDispatcherTest {

	private static Item row(Object id, Object name) {
		Item item = new Item();
		item.set("id", id);
		item.set("name", name);
		return item;
	}

	private static RequestContext context(String format) {
		RequestContext ctx = new RequestContext(new Item());
		ctx.writer = new StringWriter();
		ctx.settings.outputFormat = format;
		return ctx;
	}

	@Test
	void sinkGetsRowsAndOperationPreparesOnce() throws Exception {
		int[] prepared = new int[1];
		// The anonymous operation counts its prepare calls, and three process calls must lead to
		// exactly one.
		Operation op = new Operation("list") {
			@Override
			public void prepare(Item params) throws ServiceException {
				prepared[0]++;
				super.prepare(params);
			}

			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) {
			}
		};
		RequestContext ctx = new RequestContext(new Item());
		ctx.getParameters().set("_opname", "list");
		ctx.settings.operations.put("list", op);
		List<ItemEntry> rows = new ArrayList<ItemEntry>();
		FormatDispatcher d = new FormatDispatcher(rows::add);
		d.process(ctx, row(1, "a"));
		d.process(ctx, row(2, "b"));
		d.process(ctx, row(3, "c"));
		assertEquals(3, rows.size());
		assertEquals("b", rows.get(1).getItem().get("name"));
		assertEquals(1, prepared[0]);
	}

	@Test
	void jsonWritesCopiedRowsWithCopyRows() throws Exception {
		RequestContext ctx = context("json");
		// With copyRows set, the first row is left with no names after writing. Its repeated name
		// becomes a JSON array, quotes and the newline are escaped, a null is written as null, and
		// each row takes its own line.
		ctx.settings.copyRows = true;
		FormatDispatcher d = new FormatDispatcher(null);
		Item first = row(1, "say \"hi\"\n");
		first.add("name", "again");
		d.process(ctx, first);
		d.process(ctx, row(2, null));
		assertEquals("{\"id\":1,\"name\":[\"say \\\"hi\\\"\\n\",\"again\"]}\n{\"id\":2,\"name\":null}\n", ctx.writer.toString());
		assertTrue(first.getNames().isEmpty());
		assertEquals("application/json", ctx.contentType);
	}

	@Test
	void csvQuotesValuesAndWritesHeaderOnce() throws Exception {
		RequestContext ctx = context("csv");
		FormatDispatcher d = new FormatDispatcher(null);
		// The header comes from the first row's names and is written once. A value with a comma or
		// quote is wrapped in quotes with inner quotes doubled, and lines end in CRLF.
		d.process(ctx, row(1, "Smith, \"J\""));
		d.process(ctx, row(2, "plain"));
		assertEquals("id,name\r\n1,\"Smith, \"\"J\"\"\"\r\n2,plain\r\n", ctx.writer.toString());
	}

	@Test
	void unknownFormatFallsBackToRssReportingTheError() throws Exception {
		RequestContext ctx = context("nosuch");
		FormatDispatcher d = new FormatDispatcher(null);
		// An unknown format switches settings.outputFormat to rss. An error item is written before
		// the row, and < in a value is escaped as &lt;.
		d.process(ctx, row(1, "a<b"));
		String out = ctx.writer.toString();
		assertEquals("rss", ctx.settings.outputFormat);
		assertTrue(out.contains("<rss version=\"2.0\"><channel>"), out);
		assertTrue(out.contains("<item><title>format</title><description>Feed formatter nosuch could not be found. Using rss to report error.</description></item>"), out);
		assertTrue(out.endsWith("<item><id>1</id><name>a&lt;b</name></item>\n"), out);
	}

	@Test
	void customFormatFromTemplateFolder(@TempDir Path dir) throws Exception {
		// Each [name] is replaced by the row's value, and [none], which names no field, yields
		// nothing. The $1 in the value comes out unchanged.
		Files.writeString(dir.resolve("line.tmpl"), "[id]=[name][none];\n");
		RequestContext ctx = context("line");
		ctx.settings.formatterFolder = dir.toString();
		FormatDispatcher d = new FormatDispatcher(null);
		d.process(ctx, row(7, "x$1"));
		assertEquals("7=x$1;\n", ctx.writer.toString());
	}
}
