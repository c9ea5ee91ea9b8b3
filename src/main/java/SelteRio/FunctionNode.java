/*
 * A call-tree node for a function call, holding the FunctionExpression that wraps it.
 */
package SelteRio;

import net.sf.jsqlparser.expression.Function;

/**
 * A function call in a query expression's call tree.
 */
class FunctionNode extends ExpressionNode {
	final FunctionExpression expression;

	FunctionNode(ExpressionNode parent, Function function) {
		super(parent, null, function);
		// Without a given expression, the Function is wrapped with no alias.
		this.expression = new FunctionExpression(function, null);
	}

	FunctionNode(ExpressionNode parent, FunctionExpression expression) {
		super(parent, null, expression.getFunction());
		this.expression = expression;
	}
}
