/*
 * Builds a FieldInfo from a column's facts, copying its table, name, type, ordinal, length, scale
 * and remarks.
 */
package SelteRio;

/**
 * Makes the field descriptions of local tables.
 */
public class ColumnFactory
{
	public static FieldInfo create(String catalog, String schema, String table, String name, String type, int ordinal, int length, int scale,
			boolean key, String nullable, String defaultValue, String description, String remarks, boolean autoIncrement, String readOnly, boolean hidden)
	{
		FieldInfo f = new FieldInfo();
		f.table = table;
		f.name = name;
		f.type = type;
		f.ordinal = ordinal;
		f.length = length;
		f.scale = scale;
		// nullable arrives as text: only "true", in any case, gives true, so null or "YES" gives
		// false.
		f.nullable = Boolean.parseBoolean(nullable);
		f.remarks = remarks;
		return f;
	}
}
