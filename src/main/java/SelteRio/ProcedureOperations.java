/*
 * Registers the procedure and catalog operations into the same name table that OperationRegistry
 * builds, each as an Operation that wraps a Body lambda. The lambdas share a set of private
 * helpers. row builds result items from name/value pairs, and builtIn and info read the catalog's
 * .RSB scripts. entitySet, navigations and navigation resolve tables and navigation properties
 * from the OData metadata. href turns a table and an id into an entity URL, and link and send
 * issue the $links requests over the connection's HTTP client. Listings always put the catalog
 * procedures before the service's own functions.
 */
package SelteRio;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The operations of the procedure scripts: calling a service function (SYS_CALL), listing the
 * procedures and their parameters (sys_sps, sys_spparams), the catalog procedures (navigations,
 * associations through OData $links, schema files, metadata cache, licence) and the sys_indexes
 * and sys_connect tables.
 */
public class ProcedureOperations {

	/**
	 * Body lets each operation be written as a lambda; add wraps it so the registry holds only
	 * Operation objects.
	 */
	interface Body {
		void run(ExecutionContext context, Item input, RecordSink out) throws Exception;
	}

	/**
	 * The wrapper's name comes from the argument, and execute forwards every call unchanged to the
	 * body.
	 */
	private static void add(Hashtable<String, Operation> ops, String name, Body body) {
		OperationRegistry.add(ops, new Operation(name) {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				body.run(context, input, out);
			}
		});
	}

	static void register(Hashtable<String, Operation> ops) {
		// The parsed query arrives as _query, which ProcedureService sets on the item it passes to
		// SYS_CALL.RSD. The stored-procedure builder receives it along with the provider
		// connection and writes its rows through request.output.
		add(ops, "sapsuccessfactorsadoExecProcedure", (context, input, out) -> {
			RequestContext request = new RequestContext(input);
			request.setAttribute("query", input.getObject("_query"));
			request.setAttribute("connection", ProviderConnection.get(context.getConnection()));
			request.output = out;
			new ODataStoredProcedureBuilder().buildRequest(request);
		});
		add(ops, "sapsuccessfactorsadoListProcedures", (context, input, out) -> {
			// Catalog procedures come first, described from their script's info element. Each
			// function the provider reports follows, with a generated description.
			for (String name : builtIn()) {
				out.accept(new ItemEntry(row("ProcedureName", name, "Description", description(info(name + ".RSB", "info").get(0)))));
			}
			for (ProcedureInfo p : ProviderConnection.get(context.getConnection()).getProcedures(null, null, null)) {
				out.accept(new ItemEntry(row("ProcedureName", p.getName(), "Description", "The service's function " + p.getName() + ".")));
			}
		});
		add(ops, "sapsuccessfactorsadoListProcedureParams", (context, input, out) -> {
			// A null ProcedureName lists the parameters of every procedure; otherwise names are
			// matched without regard to case.
			String wanted = input.get("ProcedureName");
			for (String name : builtIn()) {
				// A script is parsed only when its title matches or when no name was asked for;
				// every other script contributes an empty list.
				for (ScriptNode n : wanted == null || wanted.equalsIgnoreCase(name) ? info(name + ".RSB", null) : new ArrayList<ScriptNode>()) {
					// Only the input and output children of info become rows. Input maps to
					// Direction IN and output to RESULT_COLUMN. The type defaults to string when
					// xs:type is empty, and IsRequired is true only for required=true in any case.
					boolean in = n.localName().equals("input");
					if (in || n.localName().equals("output")) {
						out.accept(new ItemEntry(row("ProcedureName", name, "ParameterName", n.getAttribute("name"), "DataTypeName", StringUtils.defaultIfEmpty(n.getAttribute("xs:type"), "string"),
								"Direction", in ? "IN" : "RESULT_COLUMN", "IsRequired", String.valueOf("true".equalsIgnoreCase(n.getAttribute("required"))),
								"Description", description(n))));
					}
				}
			}
			// The provider's own parameter rows are passed on as copies, filtered by the same
			// case-insensitive name match.
			for (Item p : ProviderConnection.get(context.getConnection()).getProcedureRows()) {
				if (wanted == null || wanted.equalsIgnoreCase(p.get("ProcedureName"))) {
					out.accept(new ItemEntry(Item.copyOf(p, false)));
				}
			}
		});
		add(ops, "sapsuccessfactorsadoListNavigations", (context, input, out) -> {
			// Each navigation becomes a row of its name and the entity set it leads to, which is
			// null when no set of that type was found.
			for (String[] nav : navigations(context, input.get("TableName"))) {
				out.accept(new ItemEntry(row("Name", nav[0], "AssociatedTable", nav[1])));
			}
		});
		add(ops, "sapsuccessfactorsadoListAssociations", (context, input, out) -> {
			// The URL is FromTable's row for FromId, then /$links/, then the navigation named by
			// NavigationProperty, requested as JSON.
			String links = href(context, input.get("FromTable"), input.get("FromId")) + "/$links/" + navigation(context, input, "NavigationProperty")[0];
			JsonNode d = new ObjectMapper().readTree(send(context, "GET", links + "?$format=json", null)).path("d");
			// Links are read from d.results when that field exists, otherwise from the elements of
			// d itself, and each contributes its uri text.
			for (JsonNode link : d.has("results") ? d.get("results") : d) {
				out.accept(new ItemEntry(row("uri", link.path("uri").asText())));
			}
		});
		// Creating and removing an association differ only in the add flag given to link.
		add(ops, "sapsuccessfactorsadoCreateAssociations", (context, input, out) -> link(context, input, true, out));
		add(ops, "sapsuccessfactorsadoRemoveAssociations", (context, input, out) -> link(context, input, false, out));
		add(ops, "coreCreateSchema", (context, input, out) -> {
			String table = input.get("TableName");
			// Builds a schema script for one table: an info block with one attr per column, a set
			// of _input.Table, then one method script per verb.
			StringBuilder rsd = new StringBuilder("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\n  <rsb:info title=\"").append(FeedFormatter.xml(table)).append("\">\n");
			for (ColumnInfo c : context.getConnection().getMetadata().getColumns(table)) {
				// Each attr takes xs:type from the column's SQL type, and key, readonly and
				// columnsize only when they apply. A service column also gets its technical name,
				// and any other column is marked other:pseudocolumn=true.
				rsd.append("    <attr name=\"").append(FeedFormatter.xml(c.name)).append("\" xs:type=\"").append(SqlTypeNames.fromType(c.sqlType)).append("\"")
						.append(c.primaryKey ? " key=\"true\"" : "").append(c.readOnly ? " readonly=\"true\"" : "")
						.append(c.columnSize == null ? "" : " columnsize=\"" + c.columnSize + "\"")
						.append(c.isServiceColumn() ? " other:internalcolumnname=\"" + FeedFormatter.xml(c.technicalName) + "\"" : " other:pseudocolumn=\"true\"").append(" />\n");
			}
			rsd.append("  </rsb:info>\n  <rsb:set attr=\"_input.Table\" value=\"").append(FeedFormatter.xml(table)).append("\" />\n");
			// Each verb's op is read from the input named after the verb in lower case; for
			// example, MERGE reads mergeop.
			for (String method : new String[] { "GET", "POST", "MERGE", "DELETE" }) {
				rsd.append("  <rsb:script method=\"").append(method).append("\">\n    <rsb:push op=\"").append(input.get(method.toLowerCase() + "op")).append("\" input=\"_input\" />\n  </rsb:script>\n");
			}
			rsd.append("</rsb:script>\n");
			// With FileName, the script is written to that path, replacing any existing file, and
			// FileData is null. Without it, the script text is returned in FileData.
			boolean toFile = !StringUtils.isEmpty(input.get("FileName"));
			if (toFile) {
				Files.writeString(Path.of(input.get("FileName")), rsd);
			}
			out.accept(new ItemEntry(row("Result", "Success", "FileData", toFile ? null : rsd.toString())));
		});
		add(ops, "coreClearMetadataCache", (context, input, out) -> {
			context.getConnection().getMetadata().clear();
			out.accept(new ItemEntry(row("Result", "Success")));
		});
		add(ops, "coreInstallLicense", (context, input, out) -> {
			// An explicit ProductKey is used when set; otherwise a runtime key is looked up. A
			// missing key and a key the validator answers with non-zero fail with different
			// messages.
			String key = input.hasValue("ProductKey") ? input.get("ProductKey") : LicenseCheck.findRuntimeKey(14, ProcedureOperations.class, new int[1]);
			if (key == null || LicenseCheck.validateRuntimeKey(14, null, key) != 0) {
				throw new ProcessingException("license", key == null ? "No licence could be installed: no key was issued." : "The product key was refused.");
			}
			out.accept(new ItemEntry(row("Result", "Success")));
		});
		add(ops, "coreListIndexes", (context, input, out) -> {
			// For each table the provider reports for TableName, every primary-key column is
			// emitted as a row of one unique, ascending index named PrimaryKey. A table without
			// key columns gives no rows.
			for (TableInfo t : ProviderConnection.get(context.getConnection()).getTables(null, null, input.get("TableName"))) {
				String table = t.getProperty("TableName");
				for (ColumnInfo c : context.getConnection().getMetadata().getColumns(table)) {
					if (c.primaryKey) {
						out.accept(new ItemEntry(row("IndexName", "PrimaryKey", "ColumnName", c.name, "CatalogName", t.getCatalog(), "SchemaName", t.getSchema(),
								"TableName", table, "IsUnique", "true", "IsPrimary", "true", "Type", c.typeName, "SortOrder", "A")));
					}
				}
			}
		});
		add(ops, "sapsuccessfactorsadoTestConnection", (context, input, out) -> {
			// Fetching the metadata is the test: if it throws, the operation fails before the
			// Connected row is written.
			ProviderConnection.get(context.getConnection()).getMetadata();
			out.accept(new ItemEntry(row("Connected", "true")));
		});
	}

	/** The description of a script element (description= or desc=). */
	private static String description(ScriptNode n) {
		// The description attribute wins when non-empty; otherwise desc is used.
		return StringUtils.defaultIfEmpty(n.getAttribute("description"), n.getAttribute("desc"));
	}

	/** A row of name, value pairs. */
	private static Item row(String... pairs) {
		Item row = new Item();
		// Arguments are read two at a time as name, value; an odd count indexes past the end of
		// the array and throws.
		for (int i = 0; i < pairs.length; i += 2) {
			row.set(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** The names of the catalog's procedures that are not hidden. */
	private static List<String> builtIn() throws Exception {
		List<String> names = new ArrayList<String>();
		// Only .RSB scripts are considered, and each is listed by its info title. A script whose
		// other:ishidden is exactly true is left out.
		for (String script : SapScriptCatalog.getDefault().scriptNames()) {
			ScriptNode info = script.endsWith(".RSB") ? info(script, "info").get(0) : null;
			if (info != null && !"true".equals(info.getAttribute("other:ishidden"))) {
				names.add(info.getAttribute("title"));
			}
		}
		return names;
	}

	/** The info element of a catalog script (kind "info"), or the elements within it (null). */
	private static List<ScriptNode> info(String script, String kind) throws Exception {
		// Only the first info element among the top-level children is used. A null kind returns
		// its children, any other kind returns the element itself in a one-item list, and a script
		// without info gives an empty list.
		for (ScriptNode part : ScriptParser.parse(SapScriptCatalog.getDefault().getScript(script)).getChildren()) {
			if (part.localName().equals("info")) {
				return kind == null ? part.getChildren() : List.of(part);
			}
		}
		return new ArrayList<ScriptNode>();
	}

	private static ODataEntitySet entitySet(ProviderConnection connection, String table) throws Exception {
		// The first entity set in any schema whose name matches case-insensitively is returned; no
		// match is an error naming the table.
		for (ODataSchema s : connection.getMetadata().schemas) {
			for (ODataEntitySet set : s.entitySets) {
				if (set.name.equalsIgnoreCase(table)) {
					return set;
				}
			}
		}
		throw new ProcessingException("table", "The table '" + table + "' does not exist.");
	}

	/** The navigation properties of a table (its type's and its base types'), each with the table it leads to. */
	private static List<String[]> navigations(ExecutionContext context, String table) throws Exception {
		ProviderConnection connection = ProviderConnection.get(context.getConnection());
		List<String[]> list = new ArrayList<String[]>();
		// The walk goes from the set's entity type up the base-type chain, so inherited navigation
		// properties follow the type's own.
		for (ODataEntityType type = entitySet(connection, table).entityType; type != null; type = type.baseType) {
			for (ODataProperty p : type.properties) {
				if (p.isNavigation) {
					// A collection type is reduced to its element type before the set lookup; for
					// example, Collection(NS.User) becomes NS.User.
					ODataEntitySet to = ODataMetadataBase.findEntitySet(connection.getMetadata().schemas, p.type.replaceAll("^Collection\\((.*)\\)$", "$1"));
					list.add(new String[] { p.name, to == null ? null : to.name });
				}
			}
		}
		return list;
	}

	/** The navigation the input names, and the table it leads to. */
	private static String[] navigation(ExecutionContext context, Item input, String inputName) throws Exception {
		// The navigation is resolved on FromTable, matching the named input without regard to
		// case; no match is an error.
		for (String[] nav : navigations(context, input.get("FromTable"))) {
			if (nav[0].equalsIgnoreCase(input.get(inputName))) {
				return nav;
			}
		}
		throw new ProcessingException("navigation", "The table " + input.get("FromTable") + " has no navigation property '" + input.get(inputName) + "'.");
	}

	/**
	 * The address of a table's row: its entity set and key, each key column as an OData literal of its type. A key of more
	 * columns takes the id's comma-separated values in key order (each may start name=) and is written as name=literal pairs.
	 */
	private static String href(ExecutionContext context, String table, String id) throws Exception {
		ProviderConnection connection = ProviderConnection.get(context.getConnection());
		String set = entitySet(connection, table).name;
		List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : context.getConnection().getMetadata().getColumns(set)) {
			if (c.primaryKey) {
				keys.add(c);
			}
		}
		// The key count is used as the split limit, so with more than one key, any extra commas
		// stay in the last value. A table with no key columns produces an empty key, as Set().
		String[] values = id.split(",", keys.size());
		String key = "";
		for (int i = 0; i < keys.size(); i++) {
			// A single key uses the whole id, commas included. Otherwise the i-th value is
			// trimmed, a leading Name= prefix is stripped in any case, and a missing value is
			// passed as null. For example, keys A and B with id "a=1, 2" give
			// A=literal(1),B=literal(2), written with the technical names.
			String value = keys.size() == 1 ? id : i < values.length ? values[i].trim().replaceFirst("(?i)^" + keys.get(i).name + "\\s*=\\s*", "") : null;
			key += (i > 0 ? "," : "") + (keys.size() > 1 ? keys.get(i).technicalName + "=" : "")
					+ ODataFormatter.keyLiteral(keys.get(i).typeName, value);
		}
		// A / is added to the url property when it lacks one, before the set name and (key) are
		// appended.
		String url = connection.getProperties().getProperty("url");
		return (url.endsWith("/") ? url : url + "/") + set + "(" + key + ")";
	}

	/** Adds or removes the $links entry from the row FromId to the row ToId of the navigation's table. */
	private static void link(ExecutionContext context, Item input, boolean add, RecordSink out) throws Exception {
		// The target table is the one the ToNavigationProperty navigation leads to, and its row
		// address is built from ToId.
		String[] nav = navigation(context, input, "ToNavigationProperty");
		String to = href(context, nav[1], input.get("ToId"));
		String links = href(context, input.get("FromTable"), input.get("FromId")) + "/$links/" + nav[0];
		// Adding POSTs {"uri": target} to the links URL, with quotes in the target escaped.
		// Removing DELETEs the links URL followed by the target's last (key) part; for example,
		// .../Set(5) gives .../$links/Nav(5).
		send(context, add ? "POST" : "DELETE", add ? links : links + to.substring(to.lastIndexOf('(')), add ? "{\"uri\": \"" + to.replace("\"", "\\\"") + "\"}" : null);
		// The returned uri is the target address passed through DriverHelper.decode.
		out.accept(new ItemEntry(row("uri", DriverHelper.decode(to))));
	}

	private static String send(ExecutionContext context, String method, String url, String body) throws Exception {
		ProviderConnection connection = ProviderConnection.get(context.getConnection());
		// A JSON content type is sent only when there is a body, and only the response body text
		// is returned.
		return connection.getContext().getHttp().send(connection.getProperties(), method, url, body, body == null ? null : "application/json").body;
	}
}
