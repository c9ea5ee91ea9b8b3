package SelteRio;

/**
 * The WHERE condition of a query.
 */
public class QueryFilter {
	private final RewrittenExpression expression;

	public QueryFilter(RewrittenExpression expression) {
		this.expression = expression;
	}

	public RewrittenExpression getExpression() {
		return expression;
	}
}
