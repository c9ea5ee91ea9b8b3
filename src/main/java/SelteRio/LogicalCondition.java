/*
 * Holds an AND or OR operator with its two operand conditions. They are fixed by the
 * package-private constructor and only read afterwards.
 */
package SelteRio;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition implements WhereClause
{
	private final LogicalOperator operator;
	private final Condition left;
	private final Condition right;

	LogicalCondition(LogicalOperator operator, Condition left, Condition right)
	{
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public LogicalOperator getOperator()
	{
		return operator;
	}

	public Condition getLeft()
	{
		return left;
	}

	public Condition getRight()
	{
		return right;
	}
}
