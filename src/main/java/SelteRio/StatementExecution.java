/*
 * Runs an ALTER TABLE on a table the local executor holds in memory. execute parses the SQL, finds
 * the table, builds one FieldInfo for each column of each ADD clause and then adds them all
 * together. Any other operation fails the whole statement. The object keeps only the SQL and the
 * executor, so execute parses again on each call.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.alter.AlterExpression;
import net.sf.jsqlparser.statement.alter.AlterOperation;

/**
 * A written ALTER TABLE, run on the local tables: ADD adds the columns to the table.
 */
public class StatementExecution
{
	private final String sql;
	private final LocalQueryExecutor local;

	StatementExecution(String sql, LocalQueryExecutor local)
	{
		this.sql = sql;
		this.local = local;
	}

	ResultCursor execute() throws Exception
	{
		// The cast assumes the SQL is an ALTER statement; other statements fail here with a
		// ClassCastException.
		Alter alter = (Alter) SqlParser.parse(sql).statement;
		TESTTable table = local.lookupTable(TableName.of(alter.getTable()));
		if (table == null)
			throw ErrorHelper.create("ExecuteException", "The table [{0}] does not exist.", new Object[] { TableName.of(alter.getTable()).getName() });
		// New columns are collected first and added at the end, so a rejected clause later in the
		// statement leaves the table unchanged.
		List<FieldInfo> added = new ArrayList<FieldInfo>();
		for (AlterExpression e : alter.getAlterExpressions())
		{
			if (e.getOperation() != AlterOperation.ADD || e.getColDataTypeList() == null)
				throw ErrorHelper.create("ExecuteException", "Only ALTER TABLE ... ADD of columns is supported: {0}", new Object[] { e });
			for (AlterExpression.ColumnDataType c : e.getColDataTypeList())
			{
				ColumnDefinition d = new ColumnDefinition(c.getColumnName(), c.getColDataType(), c.getColumnSpecs());
				// The position counts the columns already gathered: on a table with 3 columns, the
				// first new column gets 3 and the second 4.
				added.add(ColumnFactory.create(null, null, table.getTableName().getName(), d.name, d.type, table.getColumnCount() + added.size(), d.getLength(), d.scale, false, String.valueOf(d.nullable), "", "", null, false, "false", false));
			}
		}
		// addAll skips a FieldInfo whose name the table already has, so adding an existing column
		// does nothing.
		table.addAll(added);
		return new ResultCursor(0);
	}
}
