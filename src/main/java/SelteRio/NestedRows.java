package SelteRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * Flattens a nested column value into child rows: a select list naming [column.child] gets one row
 * per child of the column's JSON value, with the parent row's values repeated.
 */
class NestedRows
{
	/**
	 * The name column.child of a select item [column.child] (parsed as a column qualified by a name
	 * that is not the table's), or null.
	 */
	static String childName(SelectItem<?> item, PlainSelect select)
	{
		if (!(QueryBuilder.unwrap(item.getExpression()) instanceof Column))
			return null;
		Column column = (Column) QueryBuilder.unwrap(item.getExpression());
		Table from = select.getFromItem() instanceof Table ? (Table) select.getFromItem() : null;
		String table = column.getTable() == null ? null : QueryService.unquote(column.getTable().getName());
		if (table == null || from == null || table.equalsIgnoreCase(QueryService.unquote(from.getName()))
				|| (from.getAlias() != null && table.equalsIgnoreCase(QueryService.unquote(from.getAlias().getName()))))
			return null;
		return table + "." + QueryBuilder.columnName(column);
	}

	/**
	 * The rows with the children of the nested column. The child columns go first in columns, so a
	 * select item [column.child], read by its child name, finds them.
	 */
	static List<Object[]> flatten(QueryNode node, List<Object[]> rows, List<ColumnInfo> columns) throws QueryException
	{
		String key = QueryUtils.getText(node);
		int index = -1;
		for (int i = 0; i < columns.size() && index < 0; i++)
			index = columns.get(i).name.equalsIgnoreCase(key) ? i : -1;
		if (index < 0)
			throw new QueryException("The column '" + key + "' does not exist.");
		NodeList<ColumnDefinition> children = node.getColumnList();
		for (int i = 0; i < children.size(); i++)
		{
			ColumnInfo info = new ColumnInfo();
			info.name = children.get(i).name;
			info.sqlType = Types.VARCHAR;
			columns.add(i, info);
		}
		List<Object[]> out = new ArrayList<Object[]>();
		try
		{
			ResultCursor source = new ResultCursor(new ResultColumn[0], rows, null);
			RowCursor cursor = new JsonFilteredCursor(source, index, node);
			for (int r = 0; source.next(); r++)
			{
				cursor.reset(true);
				while (cursor.next())
				{
					Object[] row = new Object[children.size() + rows.get(r).length];
					System.arraycopy(rows.get(r), 0, row, children.size(), rows.get(r).length);
					for (int i = 0; i < children.size(); i++)
						row[i] = cursor.getValue(children.get(i).name);
					out.add(row);
				}
			}
		}
		catch (Exception e)
		{
			throw new QueryException(e.getMessage());
		}
		return out;
	}
}
