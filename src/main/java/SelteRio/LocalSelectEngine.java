/*
 * Answers a SELECT on one local table from an in-memory row list. items() turns the select list
 * into label/source pairs, which columns() and rows() both rebuild on each call. setTables must be
 * called before either, because the table's fields are looked up there.
 */
package SelteRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * Projects the selected columns (or *) and literals of a SELECT from the rows of a local table.
 */
public class LocalSelectEngine
{
	private final SelectStatement select;
	private final List rows;
	private Object nullValue;
	private Hashtable tables;

	public LocalSelectEngine(DataSourceMeta source, SelectStatement select, List rows)
	{
		this.select = select;
		this.rows = rows;
	}

	public void setNullValue(Object nullValue)
	{
		this.nullValue = nullValue;
	}

	public void setTables(Hashtable tables)
	{
		this.tables = tables;
	}

	String getTable() throws QueryException
	{
		return select.getSourceName();
	}

	/** The result columns. */
	ResultColumn[] columns() throws QueryException
	{
		List<ResultColumn> out = new ArrayList<ResultColumn>();
		// A field column is always VARCHAR; a literal is NUMERIC when it is a Number, else
		// VARCHAR.
		for (Object[] c : items())
			out.add(c[1] instanceof FieldInfo ? new ResultColumn((String) c[0], Types.VARCHAR) : new ResultColumn((String) c[0], c[1] instanceof Number ? Types.NUMERIC : Types.VARCHAR));
		return out.toArray(new ResultColumn[0]);
	}

	/** The result rows; a value equal to the null value reads as SQL NULL. */
	List<Object[]> rows() throws Exception
	{
		List<Object[]> items = items();
		List<Object[]> result = new ArrayList<Object[]>();
		for (Object r : rows)
		{
			Object[] row = new Object[items.size()];
			for (int i = 0; i < row.length; i++)
			{
				// A field item reads the row's value by field name; a literal item repeats the
				// same value in every row.
				Object v = items.get(i)[1] instanceof FieldInfo ? ((DataRow) r).getValue(((FieldInfo) items.get(i)[1]).name) : items.get(i)[1];
				// This compares by reference, so only the very object given to setNullValue
				// becomes null.
				row[i] = v == nullValue ? null : v;
			}
			result.add(row);
		}
		return result;
	}

	/** Each selected item as {label, FieldInfo or literal value}. */
	private List<Object[]> items() throws QueryException
	{
		// Tables are keyed by lower-cased name, so a key stored in another case is not found.
		FieldSet fields = (FieldSet) tables.get(getTable().toLowerCase());
		List<Object[]> items = new ArrayList<Object[]>();
		for (SelectItem<?> item : select.select.getSelectItems())
		{
			String alias = item.getAlias() == null ? null : StringUtils.normalizeName(item.getAlias().getName(), true);
			// * expands to every field of the table in its stored order, without labels from an
			// alias.
			if (item.getExpression() instanceof AllColumns)
				for (FieldInfo f : fields.fields)
					items.add(new Object[] { f.name, f });
			else if (QueryBuilder.isLiteral(item.getExpression()))
				items.add(new Object[] { alias != null ? alias : item.getExpression().toString(), QueryBuilder.literal(item.getExpression(), null) });
			else
			{
				FieldInfo f = fields.find(QueryBuilder.columnName(item.getExpression()));
				// Without an alias the label is the field's stored name, not the expression text.
				items.add(new Object[] { alias != null ? alias : f.name, f });
			}
		}
		return items;
	}
}
