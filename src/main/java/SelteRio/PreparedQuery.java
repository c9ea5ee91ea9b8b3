package SelteRio;

/**
 * A statement a handler has prepared to run.
 */
public class PreparedQuery
{
	final StatementInput input;

	PreparedQuery(StatementInput input)
	{
		this.input = input;
	}

	public SqlQuery getParsed()
	{
		return input.request.getStatement().getQuery();
	}
}
