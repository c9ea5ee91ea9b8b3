package SelteRio;

/**
 * Writes statements as SQL text.
 */
public class SqlWriter
{
	private final StringBuilder sql = new StringBuilder();

	public static SqlWriter create()
	{
		return new SqlWriter();
	}

	/** Writes a DELETE; one with a subquery deletes the rows whose keys (the subquery's columns) it selects. */
	public void write(DeleteStatement delete)
	{
		sql.append("DELETE FROM ").append(formatTable(delete.getTarget().getTableName()));
		SelectStatement sub = delete.getSubquery();
		if (sub == null)
			return;
		StringBuilder columns = new StringBuilder();
		for (net.sf.jsqlparser.statement.select.SelectItem<?> item : sub.select.getSelectItems())
			columns.append(columns.length() == 0 ? "" : ", ").append('[').append(QueryBuilder.columnName(item.getExpression())).append(']');
		String keys = sub.select.getSelectItems().size() == 1 ? columns.toString() : "(" + columns + ")";
		sql.append(" WHERE ").append(keys).append(" IN (SELECT ").append(columns).append(" FROM ")
				.append(formatTable(TableName.of((net.sf.jsqlparser.schema.Table) sub.select.getFromItem()))).append(')');
	}

	public String toSql()
	{
		return sql.toString();
	}

	/** A table name as [schema].[name], or [name] without a schema. */
	public String formatTable(TableName table)
	{
		return (table.getSchema() == null ? "" : "[" + table.getSchema() + "].") + "[" + table.getName() + "]";
	}
}
