package SelteRio;

import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;
import net.sf.jsqlparser.statement.upsert.Upsert;

/**
 * The service side behind the local tables of a connection: it takes the statements on entity
 * sets (SELECT, UPDATE, DELETE, ALTER TABLE) and leaves CREATE, DROP, TRUNCATE and statements on
 * local (#Temp or created) tables to the local handler. Writes run the SYS_DATA script's MERGE and
 * DELETE sections once per entity, addressed by its key.
 */
public class ODataQueryHandler implements QueryHandler, DataSourceMeta
{
	private final QueryService service;
	private final ConnectionContext connection;
	private LocalQueryExecutor local;

	private ODataQueryHandler(QueryService service, ConnectionContext connection)
	{
		this.service = service;
		this.connection = connection;
	}

	/** The local handler of a connection, with this handler behind it. */
	static LocalQueryExecutor createLocal(QueryService service, ConnectionContext connection)
	{
		ODataQueryHandler handler = new ODataQueryHandler(service, connection);
		handler.local = new LocalQueryExecutor(handler, handler);
		return handler.local;
	}

	/** Prepares and runs a request on the local handler; errors come back as driver errors. */
	static ResultCursor run(LocalQueryExecutor local, QueryRequest request, QueryOptions options) throws DriverException
	{
		try
		{
			return local.execute(local.prepareStatement(new StatementInput(request, options)), new ParameterList(request.getParameters()), options.maxRows);
		}
		catch (DriverException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new QueryException(ExceptionUtils.getMessage(e));
		}
	}

	/** Dates and times are written as the service writes them. */
	@Override
	public DateTimeFormatter getFormatOptions()
	{
		return DateTimeFormatter.ISO_LOCAL_DATE_TIME;
	}

	@Override
	public PreparedQuery prepareStatement(StatementInput input) throws Exception
	{
		Statement st = input.request.getStatement().getQuery().statement;
		if (st instanceof Alter)
			return new PreparedQuery(input);
		if (st instanceof CreateTable || st instanceof Drop || st instanceof Truncate)
			return null;
		Table t = st instanceof PlainSelect && ((PlainSelect) st).getFromItem() instanceof Table ? (Table) ((PlainSelect) st).getFromItem()
				: st instanceof Insert ? ((Insert) st).getTable() : st instanceof Upsert ? ((Upsert) st).getTable()
				: st instanceof Update ? ((Update) st).getTable() : st instanceof Delete ? ((Delete) st).getTable() : null;
		if (t != null && (TableName.of(t).getName().toLowerCase().endsWith("#temp") || local.lookupTable(TableName.of(t)) != null))
			return null;
		return new PreparedQuery(input);
	}

	@Override
	public ResultCursor execute(PreparedQuery query, ParameterList params, int maxRows) throws Exception
	{
		Statement st = query.getParsed().statement;
		List<Object> values = query.input.request.getParameters();
		if (st instanceof PlainSelect)
			return service.execute(query.input.request, query.input.options, 1);
		if (st instanceof Alter)
		{
			AlterTableStatement alter = new AlterTableStatement();
			alter.init((Alter) st, new DataProvider(connection), local, query.input.options);
			return alter.run();
		}
		if ((st instanceof Insert || st instanceof Upsert || st instanceof Update) && !new DataProvider(connection).allowsAction(2))
			throw ErrorFactory.create("ODataQueryHandler", "The provider does not allow the \"{0}\" operation.",
					new Object[] { st instanceof Update ? "UPDATE" : st instanceof Upsert ? "UPSERT" : "INSERT" });
		if (st instanceof Insert || st instanceof Upsert)
		{
			// The SYS_DATA script's POST section sends the rows as the service's upsert.
			SqlQuery upsert = new SqlQuery(query.getParsed().text, st);
			upsert.parameters = values;
			Item input = new Item();
			input.set("Table", upsert.getTable().getName());
			input.set("Query", upsert);
			return new ResultCursor(service.runScript("SYS_DATA.RSD", input, "POST").size());
		}
		if (st instanceof Update)
		{
			Update update = (Update) st;
			String table = TableName.of(update.getTable()).getName();
			Map<String, Object> set = new LinkedHashMap<String, Object>();
			for (UpdateSet u : update.getUpdateSets())
				for (int i = 0; i < u.getColumns().size(); i++)
					set.put(column(table, u.getColumns().get(i).getColumnName()).technicalName, QueryBuilder.value(u.getValues().get(i), values));
			// The entities the whole WHERE selects are merged, each by its key.
			PlainSelect keys = new PlainSelect().withFromItem(update.getTable()).withWhere(update.getWhere());
			for (ColumnInfo c : connection.getMetadata().getColumns(table))
				if (c.primaryKey)
					keys.addSelectItem(new Column(c.name));
			return new ResultCursor(writeEach(table, "MERGE", keys, values, set));
		}
		if (st instanceof Delete)
		{
			// DeleteCommand loads the keys and builds the DELETEs, which run below.
			DeleteCommand command = new DeleteCommand();
			command.init((Delete) st, values, new DataProvider(connection));
			return new ResultCursor(command.run(new ExecutionContext(connection, "DELETE", new RequestContext(new Item()), null), (sql, keys) -> delete((Delete) SqlParser.parse(sql).statement, keys)));
		}
		throw new QueryException("This statement is not supported: " + query.getParsed().text);
	}

	/**
	 * Deletes the entities a DELETE names by key: "key = value" terms joined by AND, or the rows of
	 * an EXISTS or IN subquery (such as SELECT userId FROM User#Temp); the count deleted.
	 */
	private int delete(Delete delete, List<Object> values) throws Exception
	{
		String table = TableName.of(delete.getTable()).getName();
		Expression where = delete.getWhere() == null ? null : QueryBuilder.unwrap(delete.getWhere());
		ParenthesedSelect sub = where instanceof ExistsExpression && ((ExistsExpression) where).getRightExpression() instanceof ParenthesedSelect
				? (ParenthesedSelect) ((ExistsExpression) where).getRightExpression()
				: where instanceof InExpression && ((InExpression) where).getRightExpression() instanceof ParenthesedSelect ? (ParenthesedSelect) ((InExpression) where).getRightExpression() : null;
		if (sub == null)
			return write(table, "DELETE", keyFromWhere(table, where, values), null);
		// The keys are the rows of the subquery (such as SELECT userId FROM User#Temp), each deleted.
		return writeEach(table, "DELETE", sub.getSelect(), values, null);
	}

	/** Runs the SYS_DATA script's section for the method on each entity whose key a row of the query gives; the count written. */
	private int writeEach(String table, String method, Select keys, List<Object> params, Map<String, Object> values) throws Exception
	{
		QueryRequest request = new QueryRequest(connection, new QueryStatement(new SqlQuery(keys.toString(), keys), QueryStatement.QUERY));
		request.setParameters(params);
		ResultCursor rows = service.execute(request, new QueryOptions(), 0);
		int count = 0;
		while (rows.next())
		{
			Map<String, Object> key = new LinkedHashMap<String, Object>();
			for (int i = 0; i < rows.getColumns().length; i++)
				key.put(rows.getColumns()[i].name, rows.getValue(i));
			count += write(table, method, keyPredicate(table, key), values);
		}
		return count;
	}

	/** Runs the SYS_DATA script's section for the method on one entity; the count of entities written. */
	private int write(String table, String method, String key, Map<String, Object> values) throws DriverException
	{
		Item input = new Item();
		input.set("Table", table);
		input.set("Key", key);
		if (values != null)
			input.set("Values", values);
		return service.runScript("SYS_DATA.RSD", input, method).size();
	}

	/** The key predicate from a WHERE of "key = value" terms joined by AND. */
	private String keyFromWhere(String table, Expression where, List<Object> params) throws DriverException
	{
		Map<String, Object> terms = new LinkedHashMap<String, Object>();
		collect(where, params, terms);
		return keyPredicate(table, terms);
	}

	private static void collect(Expression e, List<Object> params, Map<String, Object> terms)
	{
		e = e == null ? null : QueryBuilder.unwrap(e);
		if (e instanceof AndExpression)
		{
			collect(((AndExpression) e).getLeftExpression(), params, terms);
			collect(((AndExpression) e).getRightExpression(), params, terms);
		}
		else if (e instanceof EqualsTo && QueryBuilder.unwrap(((EqualsTo) e).getLeftExpression()) instanceof Column)
			terms.put(QueryBuilder.columnName(((EqualsTo) e).getLeftExpression()), QueryBuilder.literal(((EqualsTo) e).getRightExpression(), params));
	}

	/** "k1='a',k2=5L" for the table's key columns, each taken from the values as an OData literal of its type; every key must have a value. */
	private String keyPredicate(String table, Map<String, Object> values) throws DriverException
	{
		StringBuilder key = new StringBuilder();
		for (ColumnInfo c : connection.getMetadata().getColumns(table))
		{
			if (!c.primaryKey)
				continue;
			Object v = null;
			for (Map.Entry<String, Object> e : values.entrySet())
				if (e.getKey().equalsIgnoreCase(c.name))
					v = e.getValue();
			if (v == null)
				throw new QueryException("A write to " + table + " must give the key column " + c.name + " with \"=\" in its WHERE.");
			key.append(key.length() == 0 ? "" : ",").append(c.technicalName).append('=').append(ODataFormatter.keyLiteral(c.typeName, ValueExpression.format(v, null, getFormatOptions(), null)));
		}
		return key.toString();
	}

	private ColumnInfo column(String table, String name) throws DriverException
	{
		for (ColumnInfo c : connection.getMetadata().getColumns(table))
			if (c.name.equalsIgnoreCase(StringUtils.normalizeName(name, true)))
				return c;
		throw new QueryException("The column '" + name + "' does not exist in " + table + ".");
	}
}
