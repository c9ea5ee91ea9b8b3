package SelteRio;

/**
 * A statement prepared to run on the local tables.
 */
public class LocalPreparedQuery extends PreparedQuery
{
	public LocalPreparedQuery(DataSourceMeta source, StatementInput input)
	{
		super(input);
	}
}
