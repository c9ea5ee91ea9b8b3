/*
 * Wraps a parsed function call as a query expression, with an optional alias, and exposes its name
 * and arguments.
 */
package SelteRio;

import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;

/**
 * A function call of a query.
 */
class FunctionExpression extends Expression implements FunctionCall {

	FunctionExpression(Function function, String alias) {
		super(function, alias);
	}

	FunctionExpression(String name, String alias, ExpressionList<?> args) {
		// Builds the parser's Function from a name and argument list; the two-argument form passes
		// a null alias.
		this(new Function().withName(name).withParameters(args), alias);
	}

	FunctionExpression(String name, ExpressionList<?> args) {
		this(name, null, args);
	}

	Function getFunction() {
		// Every constructor stores a Function as the expression, so this cast holds for objects
		// built here.
		return (Function) expression;
	}

	@Override
	public String getName() {
		return getFunction().getName();
	}

	/** The arguments; empty for a call without any. */
	ExpressionList<?> getArguments() {
		// A call without parameters yields a new empty list on each call, so edits to it are not
		// kept.
		return getFunction().getParameters() == null ? new ExpressionList<>() : getFunction().getParameters();
	}
}
