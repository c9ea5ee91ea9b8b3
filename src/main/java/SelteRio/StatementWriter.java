package SelteRio;

/**
 * Writes a schema statement and prepares it to run on the local tables.
 */
public class StatementWriter extends SqlWriter
{
	public StatementExecution createExecution(String sql, LocalQueryExecutor context, QueryOptions options)
	{
		return new StatementExecution(sql, context);
	}
}
