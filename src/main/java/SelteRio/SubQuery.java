package SelteRio;

/**
 * A parsed subquery used as one side of a comparison.
 */
public class SubQuery implements Operand
{
	/** A subquery has no single value. */
	@Override
	public ValueExpression getExpression()
	{
		return null;
	}
}
