/*
 * Turns a parsed column type and its constraint words into plain fields: the name normalized, the
 * type upper-cased, and length and scale taken from the first two type arguments.
 */
package SelteRio;

import java.util.List;

import net.sf.jsqlparser.statement.create.table.ColDataType;

/**
 * A column of a CREATE TABLE or ALTER TABLE ADD: name, type, length, scale, nullability.
 */
public class ColumnDefinition
{
	public String name;
	public String type;
	public int scale;
	public boolean nullable = true;
	public String remarks;
	private int length;

	ColumnDefinition(String name, ColDataType type, List<String> specs)
	{
		this.name = StringUtils.normalizeName(name, true);
		this.type = type.getDataType().toUpperCase();
		List<String> args = type.getArgumentsStringList();
		// Only an all-digit argument is used, so DECIMAL(10,2) gives length 10 and scale 2, while
		// VARCHAR(MAX) leaves length 0.
		if (args != null && !args.isEmpty() && args.get(0).matches("\\d+"))
			length = Integer.parseInt(args.get(0));
		if (args != null && args.size() > 1 && args.get(1).matches("\\d+"))
			scale = Integer.parseInt(args.get(1));
		// The specs are joined with spaces because "NOT" and "NULL" arrive as separate words; null
		// specs leave the column nullable.
		nullable = specs == null || !String.join(" ", specs).toUpperCase().contains("NOT NULL");
	}

	public int getLength()
	{
		return length;
	}
}
