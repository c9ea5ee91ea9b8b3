package SelteRio;

import java.util.Map;
import java.util.Vector;

/**
 * A row of a local table: its values in column order (NULL_MARKER for a value set to NULL).
 */
public class DataRow
{
	private final TESTTable table;
	private final Vector values;

	DataRow(TESTTable table, Vector values)
	{
		this.table = table;
		this.values = values;
	}

	/** The value of a column as text, null for NULL or a value never set. */
	public String getValue(String key) throws FunctionException
	{
		int i = table.indexOf(key);
		if (i < 0)
			throw new FunctionException("CDataStatement", ErrorHelper.format("The column [{0}] does not exist.", new Object[] { key }));
		Object v = i < values.size() ? values.get(i) : null;
		return v == null || v == Constants.NULL_MARKER ? null : v.toString();
	}

	boolean sameKey(RowData data)
	{
		for (Map.Entry<String, Integer> key : data.getKeys().entrySet())
		{
			Object mine = key.getValue() < values.size() ? values.get(key.getValue()) : null;
			Object theirs = data.getValues().get(key.getValue());
			if (mine == null || theirs == null || !mine.toString().equalsIgnoreCase(theirs.toString()))
				return false;
		}
		return true;
	}

	/** Takes each value that is set. */
	void merge(Vector newValues)
	{
		if (values.size() < newValues.size())
			values.setSize(newValues.size());
		for (int i = 0; i < newValues.size(); i++)
			if (newValues.get(i) != null)
				values.set(i, newValues.get(i));
	}
}
