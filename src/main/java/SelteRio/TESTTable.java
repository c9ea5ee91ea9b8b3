package SelteRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A table held in memory by the local handler (a CREATE TABLE'd or #Temp table): its columns, its
 * key columns and its rows. Columns are added as statements name them.
 */
public class TESTTable
{
	private final TableName name;
	private final List<FieldInfo> fields = new ArrayList<FieldInfo>();
	private final List<String> keys = new ArrayList<String>();
	private final List<DataRow> rows = new ArrayList<DataRow>();

	public TESTTable(TableName name, List fields)
	{
		this.name = name;
		addAll(fields);
	}

	public TableName getTableName()
	{
		return name;
	}

	public FieldInfo[] getFields()
	{
		return fields.toArray(new FieldInfo[0]);
	}

	public List getRows()
	{
		return rows;
	}

	public void clearRows()
	{
		rows.clear();
	}

	public int getColumnCount()
	{
		return fields.size();
	}

	/** The position of a column (any case), or -1. */
	public int indexOf(String column)
	{
		for (int i = 0; i < fields.size(); i++)
			if (fields.get(i).name.equalsIgnoreCase(column))
				return i;
		return -1;
	}

	/** Adds the assigned column when it is missing; a key assignment (a WHERE term of an UPDATE) marks it a key. */
	public void addAssignment(Assignment assignment)
	{
		String column = assignment.getColumnName();
		if (indexOf(column) < 0)
			fields.add(ColumnFactory.create(null, null, name.getName(), column, "VARCHAR", fields.size(), 0, 0, false, "true", "", "", null, false, "false", false));
		if (assignment.isKey())
			addAll(List.of(column));
	}

	/** Adds columns (FieldInfo entries) or marks key columns (column names); null adds nothing. */
	public void addAll(List list)
	{
		if (list == null)
			return;
		for (Object o : list)
		{
			if (o instanceof FieldInfo && indexOf(((FieldInfo) o).name) < 0)
				fields.add((FieldInfo) o);
			else if (o instanceof String && indexOf((String) o) >= 0 && !keys.contains(((String) o).toLowerCase()))
				keys.add(((String) o).toLowerCase());
		}
	}

	/** The key columns by name and position, or null while the table has no columns. */
	public HashMap getKeyMap()
	{
		if (fields.isEmpty())
			return null;
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (String key : keys)
			map.put(key, indexOf(key));
		return map;
	}

	/**
	 * Writes a row: with key columns, the row whose key values are equal takes the values that are
	 * set; otherwise the row is added.
	 */
	public void execute(TableOperation op)
	{
		RowData data = op.getStep().getData();
		if (!data.getKeys().isEmpty())
		{
			for (DataRow row : rows)
			{
				if (row.sameKey(data))
				{
					row.merge(data.getValues());
					return;
				}
			}
		}
		rows.add(new DataRow(this, new Vector(data.getValues())));
	}

	/** Adds one row, its values in column order. */
	public void insertRow(Vector values) throws Exception
	{
		if (values.size() > fields.size())
			throw ErrorHelper.createException("ExecuteException", "The row has {0} values, the table [{1}] {2} columns.", new Object[] { values.size(), name.getName(), fields.size() });
		rows.add(new DataRow(this, new Vector(values)));
	}
}
