package SelteRio;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * The base of a DELETE command. It loads the keys of the rows to delete (a SELECT of the table's
 * key columns with the statement's condition, or, in bulk mode, of the keys held in the table's
 * #Temp table), then has the SQL it builds run: one DELETE a batch of keys, or one bulk DELETE
 * through the #Temp table.
 */
abstract class DmlCommandBase
{
	protected ProviderOption optimizationOption;
	protected boolean enforceCapabilities = true;
	protected DataProvider provider;
	protected DataProvider services;
	protected DeleteStatement statement;
	protected TableName table;
	/** The keys one DELETE sends: the service deletes one entity a request. */
	protected int batchSize = 1;
	private List<Object> parameters;
	private ConnectionContext connection;

	/** Takes a parsed DELETE and the values of its ? parameters. */
	void init(Delete delete, List<Object> parameters, DataProvider provider)
	{
		statement = new DeleteStatement(delete);
		table = statement.getTarget().getEntity().getTableName();
		this.parameters = parameters;
		this.provider = provider;
		services = provider;
	}

	/** Validates and runs the command; the count of rows deleted. */
	int run(ExecutionContext context, ResultSink sink) throws Exception
	{
		validate();
		return executeCommand(context, sink);
	}

	protected void validate() throws Exception
	{
		if (!hasEntityDefinition())
			throw SqlExceptions.create("DmlCommandBase", "The statement names no table.", new Object[0]);
	}

	protected int executeCommand(ExecutionContext context, ResultSink sink) throws Exception
	{
		connection = context.getConnection();
		NodeList<Expression> records = loadDeleteRecords();
		if (records.isEmpty())
			return 0;
		if (isBulkDelete())
			return sink.execute(buildTempTableDelete(records, getKeyColumns()), List.of());
		int count = 0;
		for (int i = 0; i < records.size(); i += getBatchSize())
		{
			NodeList<Expression> batch = new NodeList<Expression>();
			batch.addAll(records.subList(i, Math.min(records.size(), i + getBatchSize())));
			count += sink.execute(buildDelete(batch), batch.stream().flatMap(r -> r.parameters.stream()).toList());
		}
		return count;
	}

	protected abstract boolean hasEntityDefinition();

	protected abstract TableName getEntityDefinition();

	protected abstract String buildTempTableDelete(NodeList<Expression> records, ColumnInfo[] keyColumns) throws Exception;

	protected abstract String buildDelete(NodeList<Expression> records) throws Exception;

	protected abstract boolean isBulkDelete();

	protected abstract int getBatchSize();

	protected abstract NodeList<Expression> loadDeleteRecords() throws Exception;

	/** The SELECT of the keys to delete: from the #Temp table in bulk mode, else from the table with the condition. */
	protected SelectStatement getSelectQuery() throws Exception
	{
		boolean bulk = isBulkDelete();
		TableName from = bulk ? new TableName(table.getCatalog(), table.getSchema(), table.getName() + "#Temp") : table;
		SelectStatement select = new SelectStatement(new PlainSelect().withFromItem(new Table(from.getSchema(), from.getName()))
				.withWhere(bulk ? null : statement.getSource().getCondition()));
		NodeList<Expression> columns = new NodeList<Expression>();
		for (ColumnInfo c : getKeyColumns())
			columns.add(new ColumnReference(bulk && !StringUtils.isNullOrEmpty(c.getColumnName()) ? c.getColumnName() : c.getName()));
		select.setColumns(columns);
		return select;
	}

	ConnectionContext getConnection()
	{
		return connection;
	}

	List<Object> getParameters()
	{
		return parameters;
	}

	/** The key columns of the table. */
	ColumnInfo[] getKeyColumns() throws DriverException
	{
		List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : connection.getMetadata().getColumns(table.getName()))
			if (c.primaryKey)
				keys.add(c);
		return keys.toArray(new ColumnInfo[0]);
	}
}
