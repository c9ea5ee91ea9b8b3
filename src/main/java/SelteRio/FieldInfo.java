package SelteRio;

/**
 * Describes one field of a table or result in the SQL engine.
 */
public class FieldInfo
{
	public String table;
	public String name;
	public String type;
	public int ordinal;
	public int length;
	public int scale;
	public boolean nullable;
	public String remarks;
}
