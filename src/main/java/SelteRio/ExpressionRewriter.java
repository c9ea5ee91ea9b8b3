package SelteRio;

/**
 * Rewrites an expression of a query before it is evaluated.
 */
interface ExpressionRewriter {
	RewrittenExpression rewrite(Expression expression) throws Exception;

	boolean canRewrite(Expression expression);
}
