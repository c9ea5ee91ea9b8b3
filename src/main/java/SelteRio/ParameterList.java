package SelteRio;

import java.util.List;

/**
 * The values bound to a statement's ? markers, in order.
 */
public class ParameterList
{
	private final List<Object> values;

	public ParameterList(List<Object> values)
	{
		this.values = values;
	}

	public int size()
	{
		return values.size();
	}

	public Parameter get(int i)
	{
		return new Parameter(values.get(i));
	}
}
