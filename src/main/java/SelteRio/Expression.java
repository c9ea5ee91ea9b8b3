package SelteRio;

import java.util.List;

import net.sf.jsqlparser.schema.Column;

/**
 * A node of a statement the engine builds: a parsed expression with its bound parameters.
 */
public class Expression extends RewrittenExpression
{
	public Expression(net.sf.jsqlparser.expression.Expression expression)
	{
		super(expression, List.of());
	}

	/** The column name of a column reference, else the expression's SQL. */
	public String getName()
	{
		return expression instanceof Column ? ((Column) expression).getColumnName() : expression.toString();
	}
}
