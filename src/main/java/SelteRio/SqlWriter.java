package SelteRio;

/**
 * Writes statements as SQL text.
 */
public class SqlWriter
{
	/** A table name as [schema].[name], or [name] without a schema. */
	public String formatTable(TableName table)
	{
		return (table.getSchema() == null ? "" : "[" + table.getSchema() + "].") + "[" + table.getName() + "]";
	}
}
