package SelteRio;

/**
 * An expression of a query with the alias it is selected under, if any.
 */
class Expression extends RewrittenExpression {
	private final String alias;

	Expression(net.sf.jsqlparser.expression.Expression expression, String alias) {
		super(expression, null);
		this.alias = alias;
	}

	String getName() {
		return expression.toString();
	}

	String getAlias() {
		return alias;
	}

	boolean hasAlias() {
		return alias != null;
	}
}
