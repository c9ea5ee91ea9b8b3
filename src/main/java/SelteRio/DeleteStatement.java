package SelteRio;

import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * A DELETE: the table it removes rows from (its target), the rows it removes as a SELECT of that
 * table with the DELETE's condition (its source), and, for one the engine builds, the subquery
 * whose rows name the keys to delete.
 */
public class DeleteStatement
{
	private TableName table;
	private SelectStatement source;
	private SelectStatement subquery;

	/** A parsed DELETE, or null for one to build. */
	public DeleteStatement(Object parsed)
	{
		if (parsed instanceof Delete)
		{
			Delete delete = (Delete) parsed;
			table = TableName.of(delete.getTable());
			source = new SelectStatement(new PlainSelect().withFromItem(delete.getTable()).withWhere(delete.getWhere()).addSelectItems(new AllColumns()));
		}
	}

	public void setTable(TableName table)
	{
		this.table = table;
	}

	public void setSubquery(SelectStatement subquery)
	{
		this.subquery = subquery;
	}

	SelectStatement getSubquery()
	{
		return subquery;
	}

	public Target getTarget()
	{
		return table == null ? null : new Target(table);
	}

	public SelectStatement getSource()
	{
		return source;
	}

	/** The table a DELETE removes rows from, which is the entity it addresses. */
	public static class Target
	{
		private final TableName table;

		Target(TableName table)
		{
			this.table = table;
		}

		public Target getEntity()
		{
			return this;
		}

		public TableName getTableName()
		{
			return table;
		}
	}
}
