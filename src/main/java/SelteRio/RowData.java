package SelteRio;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A row to write: values in column order, with the key columns by name and position.
 */
public class RowData
{
	private final Map<String, Integer> keys;
	private final Vector values;

	public RowData(boolean typed, HashMap keys, Vector values, Object source)
	{
		this.keys = keys == null ? new HashMap<String, Integer>() : keys;
		this.values = values;
	}

	Map<String, Integer> getKeys()
	{
		return keys;
	}

	Vector getValues()
	{
		return values;
	}

	/** The position of a column (any case), or -1. */
	public int indexOf(String name)
	{
		for (Map.Entry<String, Integer> e : keys.entrySet())
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		return -1;
	}

	/** The value at a position as text; null for -1 or a null value. */
	public String getValue(int index)
	{
		return index < 0 || values.get(index) == null ? null : values.get(index).toString();
	}
}
