package SelteRio;

import java.util.LinkedHashMap;

/**
 * The columns of the entity a write addresses, by lower-case name.
 */
public class PropertySet extends LinkedHashMap<String, ColumnInfo>
{
	PropertySet(ColumnInfo[] columns)
	{
		for (ColumnInfo c : columns)
			put(c.name.toLowerCase(), c);
	}
}
