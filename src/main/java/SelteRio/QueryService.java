/*
 * Runs a SQL statement and builds its result in memory. execute first sends procedure calls, the
 * local-table path (flags 0) and statements the SQL engine claims elsewhere. It then resolves the
 * single FROM table to one of three row sources: a schema or catalog script, a view's SQL, or the
 * entity set's data script with options pushed down to the service. Each source yields Items that
 * are mapped into typed row arrays in column order. The rows are then filtered with eval, sorted,
 * flattened when a nested column is selected, and projected with OFFSET, LIMIT and the row cap.
 * The operation registry and the local executor are created lazily under the instance lock and
 * reused by later calls.
 */
package SelteRio;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * Runs SQL on a connection. A SELECT names one table: a system table (sys_*) runs its catalog
 * script, with the WHERE's "column = value" terms as the script's input; an entity set runs the
 * SYS_DATA script, whose data operation asks the service for the rows, sending it the condition,
 * sort and row count where the service can apply them. The rows are then filtered, sorted, cut
 * and projected here, so the result is right whatever the service applied.
 */
public class QueryService {
	private final ConnectionContext connection;
	/**
	 * Built by run on first use and shared by every later script run on this service.
	 */
	private Hashtable<String, Operation> operations;
	/** The local tables (#Temp and created ones) of the connection, in front of the service. */
	private LocalQueryExecutor local;

	QueryService(ConnectionContext connection) {
		this.connection = connection;
	}

	/** Runs a statement; flags 0 lets the local tables and writes take it first, 1 asks the service. */
	public ResultCursor execute(QueryRequest request, QueryOptions options, int flags) throws DriverException {
		// Procedure calls skip both paths below and go to their own service with the bound
		// parameters and the row cap.
		if (request.getStatement().getQuery().isProcedureCall()) {
			return new ProcedureService(connection).execute(request.getStatement().getQuery(), request.getParameters(), options.maxRows);
		}
		// The local executor is created lazily under the instance lock, so concurrent calls share
		// one instance; it receives this service along with the connection.
		if (flags == 0) {
			synchronized (this) {
				if (local == null) {
					local = ODataQueryHandler.createLocal(this, connection);
				}
			}
			return ODataQueryHandler.run(local, request, options);
		}
		// Statements the SQL engine accepts are run by it, so only a plain SELECT reaches the
		// single-table code below.
		if (SqlEngine.applies(request.getStatement().getQuery().statement)) {
			return new SqlEngine(this, request).run(options.maxRows);
		}
		if (!(request.getStatement().getQuery().statement instanceof PlainSelect)) {
			throw new QueryException("Only SELECT statements can be run: " + request.getStatement().getQuery().text);
		}
		PlainSelect select = (PlainSelect) request.getStatement().getQuery().statement;
		List<Object> params = request.getParameters();
		// A join or a subquery in FROM is refused because each row source below reads exactly one
		// table.
		if (!(select.getFromItem() instanceof Table) || (select.getJoins() != null && !select.getJoins().isEmpty())) {
			throw new QueryException("A query must read one table.");
		}
		// Brackets, double quotes or backticks around the name are stripped before the lookups,
		// which compare it as text.
		String name = unquote(((Table) select.getFromItem()).getName());
		Expression where = select.getWhere();
		List<ColumnInfo> columns;
		List<Item> items;
		String prefix = "";
		// A schema file in the Location folder takes precedence over the catalog; a sys_ table is
		// scripted only when the catalog holds a NAME.RSD script for it.
		String schema = schemaScript(name);
		if (schema != null || (name.toLowerCase().startsWith("sys_") && SapScriptCatalog.getDefault().hasScript(name + ".RSD"))) {
			Item input = new Item();
			// Only the equality terms of the WHERE's ANDs become script inputs; the full condition
			// is still applied to the rows further down.
			collectInputs(where, params, input);
			if (schema != null) {
				// A schema script is also told the table name, as the data script is.
				input.set("Table", name);
			}
			ScriptNode script = parse(schema != null ? schema : SapScriptCatalog.getDefault().getScript(name + ".RSD"));
			items = run(script, input, "GET");
			columns = scriptColumns(script, items);
			// Script rows carry values under this prefix, which the column mapping below falls
			// back to when a plain name is absent.
			prefix = "content_properties_";
		} else if (connection.getMetadata().getViewDefinition(name) != null) {
			columns = new ArrayList<ColumnInfo>();
			// A view runs its SQL through execute and takes its column list from that result.
			items = viewRows(connection.getMetadata().getViewDefinition(name), columns);
		} else {
			// The metadata lookup returns the table's stored name, which replaces the typed one
			// for the column lookup, the service options and the result origin.
			name = QueryBuilder.findTable(connection.getMetadata(), name, true).getName();
			columns = connection.getMetadata().getColumns(name);
			// The parameters travel with the condition so a filter built from it can use their
			// values.
			QueryOption query = new QueryOption(new TableName(name), where == null ? null : new QueryFilter(new RewrittenExpression(where, params)));
			pushDown(select, params, columns, query);
			Item input = new Item();
			input.set("Table", name);
			input.set("QueryOptions", query);
			items = runScript("SYS_DATA.RSD", input);
			// Rows in the JSON data format, or from a URL containing the checked path fragment,
			// use bare names; all others use the content_properties_ prefix.
			prefix = "JSON".equalsIgnoreCase(connection.getProperty("DataFormat")) || StringUtils.contains(connection.getProperty("URL"), "/learning/odatav4", true) ? "" : "content_properties_";
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Item item : items) {
			// Each Item becomes an array in the order of columns, the same order that eval and
			// project index by.
			Object[] row = new Object[columns.size()];
			for (int i = 0; i < row.length; i++) {
				ColumnInfo c = columns.get(i);
				// Service columns are read by their internal column name; other columns by their
				// own name, falling back to the prefixed name when the item lacks it.
				Object raw = c.isServiceColumn() ? item.getObject(prefix + c.getAttribute("other:internalcolumnname"))
						: item.hasValue(c.name) ? item.getObject(c.name) : item.getObject(prefix + c.name);
				// Values are converted to the column's SQL type before filtering, so comparisons
				// see typed values rather than raw service text.
				row[i] = connection.getTypeMapper().toValue(raw, c.sqlType);
			}
			// A row is kept only when the condition is TRUE; FALSE and unknown (null) both drop
			// it, as in SQL.
			if (where == null || Boolean.TRUE.equals(eval(where, row, columns, params))) {
				rows.add(row);
			}
		}
		// Sorting comes before flattening and projection, so ORDER BY sees every column and OFFSET
		// and LIMIT apply to the sorted rows.
		sort(select, rows, columns, params);
		// When the select list reaches into a nested [column.child], the column list is copied
		// first, so flatten works on a list of its own.
		if (QueryUtils.getText(QueryNode.of(select)) != null) {
			columns = new ArrayList<ColumnInfo>(columns);
			rows = NestedRows.flatten(QueryNode.of(select), rows, columns);
		}
		return project(select, rows, columns, params, name, options.maxRows);
	}

	/** Runs a view's SQL; its columns go to columns and its rows come back as items. */
	private List<Item> viewRows(String sql, List<ColumnInfo> columns) throws DriverException {
		// Flags 0 sends the view's SQL through the local executor first, as for a top-level
		// statement.
		ResultCursor view = execute(new QueryRequest(connection, new QueryStatement(SqlParser.parse(sql), QueryStatement.QUERY)), new QueryOptions(), 0);
		for (ResultColumn col : view.getColumns()) {
			// Items are keyed by the column names collected here and filled by position from the
			// cursor.
			addColumn(columns, col.name, col.sqlType);
		}
		List<Item> items = new ArrayList<Item>();
		try {
			while (view.next()) {
				Item item = new Item();
				for (int i = 0; i < columns.size(); i++) {
					item.set(columns.get(i).name, view.getValue(i));
				}
				items.add(item);
			}
		} catch (java.sql.SQLException e) {
			throw new QueryException(e.getMessage());
		}
		return items;
	}

	/** Runs a catalog script for the GET method and returns the rows it pushes. */
	public List<Item> runScript(String name, Item input) throws DriverException {
		return runScript(name, input, "GET");
	}

	/** Runs a catalog script for a method (GET, POST, MERGE, DELETE) and returns the rows it pushes. */
	public List<Item> runScript(String name, Item input, String method) throws DriverException {
		// A missing script is reported by its name instead of failing inside the parser.
		String text = SapScriptCatalog.getDefault().getScript(name);
		if (text == null) {
			throw new QueryException("The script '" + name + "' does not exist.");
		}
		return run(parse(text), input, method);
	}

	/**
	 * Parse errors are wrapped in QueryException so callers deal with one driver exception type.
	 */
	private static ScriptNode parse(String text) throws DriverException {
		try {
			return ScriptParser.parse(text);
		} catch (ScriptParseException e) {
			throw new QueryException(e.getMessage());
		}
	}

	private List<Item> run(ScriptNode script, Item input, String method) throws DriverException {
		RequestContext request = new RequestContext(input);
		// The registry is created once under the lock and then attached to each request's
		// settings.
		synchronized (this) {
			if (operations == null) {
				operations = OperationRegistry.create();
			}
		}
		request.settings.operations = operations;
		List<Item> rows = new ArrayList<Item>();
		// The dispatcher's callback collects every record the script pushes, in order; that list
		// is what run returns.
		ExecutionContext context = new ExecutionContext(connection, method, request, new FormatDispatcher(record -> rows.add(record.getItem())));
		try {
			((ScriptHandler) script.handler).execute(context);
		} catch (ProcessingException e) {
			// A driver exception wrapped by the script engine is rethrown unchanged, keeping its
			// type; other failures become a QueryException with the message.
			throw e.getCause() instanceof DriverException ? (DriverException) e.getCause() : new QueryException(e.getMessage());
		}
		return rows;
	}

	/** The text of the table's schema script in the folder the Location property names, or null. */
	private String schemaScript(String table) throws DriverException {
		// Without a Location property, or when it does not name a readable folder, listFiles
		// yields null and the loop sees no files.
		String location = connection.getProperty("Location");
		java.io.File[] files = location == null ? null : new java.io.File(location).listFiles();
		for (java.io.File file : files == null ? new java.io.File[0] : files) {
			// The name is matched case-insensitively against TABLE.rsd, and the first match in
			// listing order is read.
			if (file.getName().equalsIgnoreCase(table + ".rsd")) {
				try {
					return java.nio.file.Files.readString(file.toPath());
				} catch (java.io.IOException e) {
					throw new QueryException("The schema " + file + " cannot be read: " + e.getMessage());
				}
			}
		}
		return null;
	}

	/** The columns of a script's table: the script's attr names, then the other plain attributes of its rows. */
	private static List<ColumnInfo> scriptColumns(ScriptNode script, List<Item> items) {
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (ScriptNode part : script.getChildren()) {
			if (part.localName().equals("info")) {
				for (ScriptNode attr : part.getChildren()) {
					if (attr.localName().equals("attr")) {
						// Declared attr names come first, with '#' removed and their xs:type
						// mapped to an SQL type.
						addColumn(columns, attr.getAttribute("name").replace("#", ""), SqlTypeNames.toType(attr.getAttribute("xs:type")));
					}
				}
			}
		}
		// Row attributes then add VARCHAR columns. Names with a colon or a leading underscore are
		// skipped, and content_properties_ names count only when no attr was declared: with attr
		// Name declared, a row's content_properties_Name adds nothing.
		for (Item item : items) {
			for (String attr : item.getNames()) {
				if (attr.indexOf(':') < 0 && !attr.startsWith("_") && !(attr.startsWith("content_properties_") && !columns.isEmpty())) {
					addColumn(columns, attr, Types.VARCHAR);
				}
			}
		}
		return columns;
	}

	/**
	 * Keeps the first entry for a name compared without case; a later duplicate is ignored even
	 * when its type differs.
	 */
	private static void addColumn(List<ColumnInfo> columns, String name, int sqlType) {
		for (ColumnInfo c : columns) {
			if (c.name.equalsIgnoreCase(name)) {
				return;
			}
		}
		ColumnInfo c = new ColumnInfo();
		c.name = name;
		c.sqlType = sqlType;
		columns.add(c);
	}

	/** The "column = value" terms of a condition's ANDs, as script inputs. */
	private static void collectInputs(Expression e, List<Object> params, Item input) {
		// Only ANDs are descended, so an OR, a NOT or any non-equality term adds no input; when
		// the right side's literal comes out null, nothing is set.
		e = QueryBuilder.unwrap(e);
		if (e instanceof AndExpression) {
			collectInputs(((AndExpression) e).getLeftExpression(), params, input);
			collectInputs(((AndExpression) e).getRightExpression(), params, input);
		} else if (e instanceof EqualsTo && QueryBuilder.unwrap(((EqualsTo) e).getLeftExpression()) instanceof Column) {
			Object value = QueryBuilder.literal(((EqualsTo) e).getRightExpression(), params);
			if (value != null) {
				// Values are stored as text: Id = 5 sets the input Id to "5".
				input.set(QueryBuilder.columnName(((EqualsTo) e).getLeftExpression()), value.toString());
			}
		}
	}

	/** Hands the service the selected columns, the condition, the sort and the row count where it can apply them. */
	private static void pushDown(PlainSelect select, List<Object> params, List<ColumnInfo> columns, QueryOption query) throws DriverException {
		Expression where = select.getWhere();
		// whole stays true only while every condition term and sort key is handled by the service;
		// only then can a row count be sent, since local filtering or sorting could otherwise drop
		// or reorder rows the service already counted.
		boolean whole = true;
		if (where != null) {
			query.serviceFilter = QueryBuilder.buildFilter(where, params, columns);
			// When the whole condition cannot be translated, each AND term is tried alone and the
			// translatable ones are joined with and; for A = 1 AND f(B) = 2 only the A term is
			// sent, and the local filter applies the rest.
			if (query.serviceFilter == null) {
				whole = false;
				List<String> parts = new ArrayList<String>();
				for (Expression term : andTerms(where)) {
					String part = QueryBuilder.buildFilter(term, params, columns);
					if (part != null) {
						parts.add(part);
					}
				}
				query.serviceFilter = parts.isEmpty() ? null : String.join(" and ", parts);
			}
			// Terms on query-parameter or pseudo columns leave whole true, because eval treats
			// them as TRUE rather than filtering on them.
			for (Expression term : andTerms(where)) {
				if (QueryBuilder.buildFilter(term, params, columns) == null && !isParameterTerm(term, columns)) {
					whole = false;
				}
			}
		}
		if (select.getOrderByElements() != null) {
			for (OrderByElement o : select.getOrderByElements()) {
				ColumnInfo c = QueryBuilder.unwrap(o.getExpression()) instanceof Column ? find(columns, QueryBuilder.columnName(o.getExpression())) : null;
				// A single key that is not a sortable service column cancels the whole service
				// sort, since a partial ORDER BY would give the wrong order; a missing sortable
				// property counts as sortable.
				if (c == null || !c.isServiceColumn() || !StringUtils.toBoolean(c.properties.get("sortable"), true)) {
					query.orderBy.clear();
					whole = false;
					break;
				}
				// The service receives the column's technical name, with " desc" appended for
				// descending keys.
				query.orderBy.add(c.technicalName + (o.isAsc() ? "" : " desc"));
			}
		}
		long limit = limit(select, params);
		// The service must return LIMIT plus OFFSET rows because OFFSET is skipped locally in
		// project: LIMIT 10 OFFSET 20 sends top 30.
		if (whole && limit >= 0) {
			query.top = (int) (limit + offset(select, params));
		}
	}

	/** A term on a query-parameter column (AsOfDate and the like), which the service takes as a parameter. */
	private static boolean isParameterTerm(Expression term, List<ColumnInfo> columns) {
		// Only a comparison operator whose left side is a column can qualify.
		term = QueryBuilder.unwrap(term);
		if (term instanceof ComparisonOperator && QueryBuilder.unwrap(((ComparisonOperator) term).getLeftExpression()) instanceof Column) {
			ColumnInfo c = find(columns, QueryBuilder.columnName(((ComparisonOperator) term).getLeftExpression()));
			return c != null && (c.queryParameter || c.pseudoColumn);
		}
		return false;
	}

	/**
	 * Flattens nested ANDs into their leaf terms, left to right; a condition without AND gives a
	 * single term.
	 */
	private static List<Expression> andTerms(Expression e) {
		List<Expression> terms = new ArrayList<Expression>();
		e = QueryBuilder.unwrap(e);
		if (e instanceof AndExpression) {
			terms.addAll(andTerms(((AndExpression) e).getLeftExpression()));
			terms.addAll(andTerms(((AndExpression) e).getRightExpression()));
		} else {
			terms.add(e);
		}
		return terms;
	}

	/**
	 * Case-insensitive lookup; the first matching column wins, and null is returned when none
	 * matches.
	 */
	private static ColumnInfo find(List<ColumnInfo> columns, String name) {
		for (ColumnInfo c : columns) {
			if (c.name.equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Drops the first and last characters when the name starts with [, " or `; the closing
	 * character is not checked, and a one-character name is kept as it is.
	 */
	static String unquote(String name) {
		return name.length() > 1 && (name.charAt(0) == '[' || name.charAt(0) == '"' || name.charAt(0) == '`') ? name.substring(1, name.length() - 1) : name;
	}

	/**
	 * The value of an expression on a row; a condition gives TRUE, FALSE or null (unknown). A
	 * condition on a query-parameter column is TRUE: the service applied it as a parameter.
	 */
	static Object eval(Expression e, Object[] row, List<ColumnInfo> columns, List<Object> params) throws QueryException {
		e = QueryBuilder.unwrap(e);
		// The SQL engine gets the first chance at each expression and returns its NONE marker when
		// it does not handle it; only then do the cases below apply.
		Object more = SqlEngine.evalMore(e, row, columns, params);
		if (more != SqlEngine.NONE) {
			return more;
		}
		// Three-valued AND: FALSE on either side beats unknown, so FALSE AND null is FALSE while
		// TRUE AND null is null. Both sides are evaluated every time.
		if (e instanceof AndExpression) {
			Object l = eval(((AndExpression) e).getLeftExpression(), row, columns, params);
			Object r = eval(((AndExpression) e).getRightExpression(), row, columns, params);
			return Boolean.FALSE.equals(l) || Boolean.FALSE.equals(r) ? Boolean.FALSE : l == null || r == null ? null : Boolean.TRUE;
		}
		// Three-valued OR: TRUE beats unknown, so TRUE OR null is TRUE while FALSE OR null is
		// null.
		if (e instanceof OrExpression) {
			Object l = eval(((OrExpression) e).getLeftExpression(), row, columns, params);
			Object r = eval(((OrExpression) e).getRightExpression(), row, columns, params);
			return Boolean.TRUE.equals(l) || Boolean.TRUE.equals(r) ? Boolean.TRUE : l == null || r == null ? null : Boolean.FALSE;
		}
		if (e instanceof NotExpression) {
			Object v = eval(((NotExpression) e).getExpression(), row, columns, params);
			// NOT of unknown stays unknown; otherwise the operand must be a Boolean.
			return v == null ? null : !(Boolean) v;
		}
		// A column's value is taken from the row at the first case-insensitive name match in
		// columns.
		if (e instanceof Column) {
			String name = QueryBuilder.columnName(e);
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).name.equalsIgnoreCase(name)) {
					return row[i];
				}
			}
			throw new QueryException("The column '" + name + "' does not exist.");
		}
		// Checked after the column case and before comparisons, so a comparison on a
		// query-parameter column is TRUE for every row instead of being compared with the row's
		// value.
		if (isParameterTerm(e, columns)) {
			return Boolean.TRUE;
		}
		if (e instanceof IsNullExpression) {
			// IS NULL is never unknown: it gives isNull, or its negation for IS NOT NULL.
			boolean isNull = eval(((IsNullExpression) e).getLeftExpression(), row, columns, params) == null;
			return ((IsNullExpression) e).isNot() != isNull;
		}
		if (e instanceof ComparisonOperator) {
			ComparisonOperator op = (ComparisonOperator) e;
			// A null on either side makes the comparison unknown.
			Integer cmp = compare(eval(op.getLeftExpression(), row, columns, params), eval(op.getRightExpression(), row, columns, params));
			if (cmp == null) {
				return null;
			}
			switch (op.getStringExpression()) {
			case "=": return cmp == 0;
			case "!=": case "<>": return cmp != 0;
			case ">": return cmp > 0;
			case ">=": return cmp >= 0;
			case "<": return cmp < 0;
			case "<=": return cmp <= 0;
			default: throw new QueryException("The operator " + op.getStringExpression() + " is not supported.");
			}
		}
		if (e instanceof LikeExpression) {
			LikeExpression like = (LikeExpression) e;
			Object value = eval(like.getLeftExpression(), row, columns, params);
			Object pattern = eval(like.getRightExpression(), row, columns, params);
			if (value == null || pattern == null) {
				return null;
			}
			// The pattern is quoted as a regular expression, and each % or _ reopens the quote as
			// .* or .: 'a%c' becomes \Qa\E.*\Qc\E. Matching ignores case and spans line breaks.
			String regex = Pattern.quote(pattern.toString()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
			return like.isNot() != Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value.toString()).matches();
		}
		// Only a list on the right side is handled here; an IN with a subquery falls through to
		// the final error.
		if (e instanceof InExpression && ((InExpression) e).getRightExpression() instanceof ExpressionList) {
			InExpression in = (InExpression) e;
			Object value = eval(in.getLeftExpression(), row, columns, params);
			if (value == null) {
				return null;
			}
			// The first equal item decides; items whose comparison is unknown are skipped instead
			// of making the result unknown, so 2 IN (1, NULL) is FALSE.
			for (Object item : (ExpressionList<?>) in.getRightExpression()) {
				Integer cmp = compare(value, eval((Expression) item, row, columns, params));
				if (cmp != null && cmp == 0) {
					return !in.isNot();
				}
			}
			return in.isNot();
		}
		if (QueryBuilder.isLiteral(e)) {
			return QueryBuilder.literal(e, params);
		}
		throw new QueryException("The expression " + e + " is not supported.");
	}

	/** Compares two values as booleans, numbers, timestamps or text; null when either is null. */
	static Integer compare(Object a, Object b) {
		// The first kind that applies decides: a Boolean on either side compares both sides as
		// booleans, then a Number compares both as BigDecimal (1.0 equals 1), then a Date compares
		// both as timestamps.
		if (a == null || b == null) {
			return null;
		}
		try {
			if (a instanceof Boolean || b instanceof Boolean) {
				return Boolean.compare(toBoolean(a), toBoolean(b));
			}
			if (a instanceof Number || b instanceof Number) {
				return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
			}
			if (a instanceof java.util.Date || b instanceof java.util.Date) {
				return toTimestamp(a).compareTo(toTimestamp(b));
			}
		} catch (RuntimeException e) {
			// values of different kinds compare as text
		}
		// A conversion failure falls back to comparing text: 5 against 'abc' compares "5" with
		// "abc".
		return a.toString().compareTo(b.toString());
	}

	/** A value as a boolean: TRUE or FALSE in any case, or 1 or 0; anything else is false. */
	static boolean toBoolean(Object v) {
		// For text that StringUtils does not read as a boolean, the fallback is whether the
		// trimmed text is "1".
		return v instanceof Boolean ? (Boolean) v : StringUtils.toBoolean(v.toString(), "1".equals(v.toString().trim()));
	}

	private static Timestamp toTimestamp(Object v) {
		// Dates keep their millisecond instant; other values are parsed from trimmed text by
		// TypeMapper.
		return v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime()) : TypeMapper.toTimestamp(v.toString().trim());
	}

	private static void sort(PlainSelect select, List<Object[]> rows, List<ColumnInfo> columns, List<Object> params) throws QueryException {
		if (select.getOrderByElements() == null) {
			return;
		}
		Comparator<Object[]> order = null;
		for (OrderByElement o : select.getOrderByElements()) {
			Expression key = QueryBuilder.unwrap(o.getExpression());
			// A numeric key is a 1-based position into the columns list, so ORDER BY 2 reads index
			// 1.
			int index = key instanceof net.sf.jsqlparser.expression.LongValue ? (int) ((net.sf.jsqlparser.expression.LongValue) key).getValue() - 1 : -1;
			if (index < 0) {
				// Evaluating the key once on an all-null row makes an unknown column fail here,
				// before sorting, instead of inside the comparator, where evalQuietly turns errors
				// into null.
				eval(key, new Object[columns.size()], columns, params);
			}
			Comparator<Object[]> c = (x, y) -> {
				Object a = index >= 0 ? x[index] : evalQuietly(key, x, columns, params);
				Object b = index >= 0 ? y[index] : evalQuietly(key, y, columns, params);
				// Nulls sort before any value when ascending and after every value when
				// descending, since the sign flip applies to them too.
				int r = a == null ? (b == null ? 0 : -1) : b == null ? 1 : compare(a, b);
				return o.isAsc() ? r : -r;
			};
			// Keys are chained with thenComparing, so later keys only break ties of earlier ones;
			// List.sort is stable, so fully tied rows keep their incoming order.
			order = order == null ? c : order.thenComparing(c);
		}
		rows.sort(order);
	}

	private static Object evalQuietly(Expression e, Object[] row, List<ColumnInfo> columns, List<Object> params) {
		try {
			return eval(e, row, columns, params);
		} catch (QueryException ex) {
			return null;
		}
	}

	/**
	 * A LIMIT row count wins over TOP; -1 means no count, also when the value resolves to null.
	 */
	static long limit(PlainSelect select, List<Object> params) {
		Expression count = select.getLimit() != null ? select.getLimit().getRowCount() : select.getTop() != null ? select.getTop().getExpression() : null;
		Object value = count == null ? null : QueryBuilder.literal(count, params);
		return value == null ? -1 : Long.parseLong(value.toString());
	}

	/**
	 * An OFFSET clause wins over a LIMIT's own offset, as in LIMIT 5, 10; the result is 0 when
	 * neither is given.
	 */
	static long offset(PlainSelect select, List<Object> params) {
		Expression offset = select.getOffset() != null ? select.getOffset().getOffset() : select.getLimit() != null ? select.getLimit().getOffset() : null;
		Object value = offset == null ? null : QueryBuilder.literal(offset, params);
		return value == null ? 0 : Long.parseLong(value.toString());
	}

	/** The selected columns of the rows, after OFFSET and LIMIT (and the statement's row limit). */
	private ResultCursor project(PlainSelect select, List<Object[]> rows, List<ColumnInfo> columns, List<Object> params, String table, int maxRows) throws QueryException {
		List<ResultColumn> out = new ArrayList<ResultColumn>();
		List<Expression> values = new ArrayList<Expression>();
		for (SelectItem<?> item : select.getSelectItems()) {
			// SELECT * expands to every column except query-parameter and pseudo columns, which
			// are left out of the result.
			if (item.getExpression() instanceof AllColumns) {
				for (ColumnInfo c : columns) {
					if (!c.queryParameter && !c.pseudoColumn) {
						out.add(describe(c, c.name, table));
						values.add(new Column(c.name));
					}
				}
			} else if (QueryBuilder.unwrap(item.getExpression()) instanceof Column) {
				String name = QueryBuilder.columnName(item.getExpression());
				ColumnInfo c = find(columns, name);
				if (c == null) {
					throw new QueryException("The column '" + name + "' does not exist in " + table + ".");
				}
				out.add(describe(c, item.getAlias() != null ? unquote(item.getAlias().getName()) : c.name, table));
				values.add(item.getExpression());
			} else if (QueryBuilder.isLiteral(item.getExpression())) {
				Object v = QueryBuilder.literal(item.getExpression(), params);
				// A literal item is typed NUMERIC when its value is a Number and VARCHAR
				// otherwise, and is labelled by its alias or its SQL text.
				ResultColumn col = new ResultColumn(item.getAlias() != null ? unquote(item.getAlias().getName()) : item.getExpression().toString(), v instanceof Number ? Types.NUMERIC : Types.VARCHAR);
				out.add(col);
				values.add(item.getExpression());
			} else {
				throw new QueryException("The select expression " + item + " is not supported.");
			}
		}
		long skip = offset(select, params);
		long limit = limit(select, params);
		// A statement maxRows above 0 wins, otherwise the MaxRows connection property, with -1 (no
		// cap) when it is empty. The cap only lowers LIMIT: with cap 20, both LIMIT 50 and no
		// LIMIT return at most 20 rows.
		int cap = maxRows > 0 ? maxRows : Integer.parseInt(StringUtils.defaultIfEmpty(connection.getProperty("MaxRows"), "-1"));
		if (cap > 0 && (limit < 0 || limit > cap)) {
			limit = cap;
		}
		List<Object[]> result = new ArrayList<Object[]>();
		// The start index is clamped to the row count, so a large OFFSET returns no rows; each
		// output row evaluates the select values against the full row.
		for (int r = (int) Math.min(skip, rows.size()); r < rows.size() && (limit < 0 || result.size() < limit); r++) {
			Object[] row = new Object[values.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = eval(values.get(i), rows.get(r), columns, params);
			}
			result.add(row);
		}
		return new ResultCursor(out.toArray(new ResultColumn[0]), result, new ResultOrigin("SAPSuccessFactors", "SAPSuccessFactors", table));
	}

	/**
	 * The column's own table name wins over the queried table, and a missing column size reports
	 * 0.
	 */
	private static ResultColumn describe(ColumnInfo c, String label, String table) {
		ResultColumn col = new ResultColumn(label, c.sqlType);
		col.table = c.tableName != null ? c.tableName : table;
		col.size = c.columnSize == null ? 0 : Integer.parseInt(c.columnSize);
		col.nullable = c.nullable ? java.sql.ResultSetMetaData.columnNullable : java.sql.ResultSetMetaData.columnNoNulls;
		col.readOnly = c.readOnly;
		return col;
	}
}
