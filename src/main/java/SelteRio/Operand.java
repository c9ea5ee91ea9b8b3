package SelteRio;

/**
 * One side of a comparison.
 */
public interface Operand
{
	/** The side as a value (null for a side that is not a literal or parameter). */
	ValueExpression getExpression();
}
