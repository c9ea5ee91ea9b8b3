package SelteRio;

/**
 * The value bound to one ? of a statement.
 */
public class Parameter
{
	private final Object value;

	Parameter(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
