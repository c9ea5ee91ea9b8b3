package SelteRio;

import net.sf.jsqlparser.schema.Column;

/**
 * A reference to a column by name.
 */
public class ColumnReference extends Expression
{
	public ColumnReference(String name)
	{
		super(new Column(name));
	}
}
