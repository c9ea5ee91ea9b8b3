/*
 * Holds the single table that a parsed TRUNCATE TABLE statement names.
 */
package SelteRio;

/**
 * A TRUNCATE TABLE.
 */
public class TruncateTableStatement
{
	private final TableName table;

	TruncateTableStatement(TableName table)
	{
		this.table = table;
	}

	public TableName getTable()
	{
		return table;
	}
}
