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
}
