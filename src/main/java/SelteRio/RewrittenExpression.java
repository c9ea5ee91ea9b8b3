package SelteRio;

import java.util.List;

import net.sf.jsqlparser.expression.Expression;

/**
 * A parsed SQL condition with the values bound to its ? parameters, so its literals can be read.
 */
public class RewrittenExpression {
	public final Expression expression;
	public final List<Object> parameters;

	public RewrittenExpression(Expression expression, List<Object> parameters) {
		this.expression = expression;
		this.parameters = parameters;
	}
}
