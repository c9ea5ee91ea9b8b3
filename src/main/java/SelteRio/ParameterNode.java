package SelteRio;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;

/**
 * A value node of a statement: a ? marker or a literal.
 */
public class ParameterNode implements Operand
{
	private final Expression expression;

	ParameterNode(Expression expression)
	{
		this.expression = QueryBuilder.unwrap(expression);
	}

	public boolean isParameter()
	{
		return expression instanceof JdbcParameter;
	}

	/** The 1-based index of the ? marker, or null for a literal. */
	Integer getIndex()
	{
		return isParameter() ? ((JdbcParameter) expression).getIndex() : null;
	}

	public String getName()
	{
		return expression.toString();
	}

	@Override
	public ValueExpression getExpression()
	{
		return new ValueExpression(expression);
	}
}
