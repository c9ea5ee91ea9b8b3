package SelteRio;

/**
 * One column = value assignment of a parsed statement. For an UPDATE of a local table, the
 * WHERE's "column = value" terms are key assignments: they pick the row to change.
 */
public class Assignment
{
	private final String column;
	private final ParameterNode value;
	private final boolean key;

	Assignment(String column, ParameterNode value, boolean key)
	{
		this.column = StringUtils.normalizeName(column, true);
		this.value = value;
		this.key = key;
	}

	public String getColumnName()
	{
		return column;
	}

	public ParameterNode getValueNode()
	{
		return value;
	}

	public ValueExpression getExpression()
	{
		return value.getExpression();
	}

	boolean isKey()
	{
		return key;
	}
}
