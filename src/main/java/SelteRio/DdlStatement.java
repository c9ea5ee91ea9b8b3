package SelteRio;

import net.sf.jsqlparser.statement.alter.Alter;

/**
 * A statement that changes a table's definition: it is validated, then written out as SQL and run
 * on the local tables.
 */
abstract class DdlStatement
{
	protected boolean checkPermissions;
	protected DataProvider provider;
	protected String schema;
	protected String tableName;
	protected String statementText;
	protected LocalQueryExecutor context;
	protected QueryOptions options;
	private String clauses;

	/** Takes the table and changes of a parsed ALTER TABLE. */
	void init(Alter alter, DataProvider provider, LocalQueryExecutor context, QueryOptions options)
	{
		TableName table = TableName.of(alter.getTable());
		schema = table.getSchema();
		tableName = table.getName();
		clauses = alter.getAlterExpressions().stream().map(Object::toString).reduce((a, b) -> a + ", " + b).orElse("");
		this.provider = provider;
		this.context = context;
		this.options = options;
		checkPermissions = true;
	}

	protected void validate() throws Exception
	{
		if (StringUtils.isEmpty(tableName))
			throw ErrorHelper.create("DdlStatement", "The statement names no table.", new Object[0]);
	}

	protected abstract StatementExecution buildStatement() throws Exception;

	protected StatementWriter createWriter()
	{
		return new StatementWriter();
	}

	protected String buildSql(StatementWriter writer, TableName table)
	{
		return "ALTER TABLE " + writer.formatTable(table) + " " + clauses;
	}

	/** Validates, builds and runs the statement. */
	ResultCursor run() throws Exception
	{
		validate();
		return buildStatement().execute();
	}
}
