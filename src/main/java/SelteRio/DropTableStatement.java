/*
 * Holds the table name that a DROP TABLE statement removes.
 */
package SelteRio;

/**
 * A DROP TABLE.
 */
public class DropTableStatement
{
	private final TableName table;

	DropTableStatement(TableName table)
	{
		this.table = table;
	}

	public TableName getTable()
	{
		return table;
	}
}
