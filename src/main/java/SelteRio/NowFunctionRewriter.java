/*
 * Replaces a call to NOW, matched case-insensitively, with CURRENT_TIMESTAMP and keeps any alias
 * and the argument list; canRewrite accepts only a FunctionExpression named NOW with no arguments.
 */
package SelteRio;

// Rewrites NOW() to CURRENT_TIMESTAMP
final class NowFunctionRewriter implements ExpressionRewriter {
	
	@Override
	public RewrittenExpression rewrite(Expression expression) throws Exception {
		if (!TextUtil.equalsIgnoreCase("NOW", expression.getName()))
			return expression;

		// rewrite checks only the name; the expression's type is checked in canRewrite.
		FunctionExpression fex = (FunctionExpression)expression;

		FunctionExpression result;
		if (expression.hasAlias())
			result = new FunctionExpression("CURRENT_TIMESTAMP", fex.getAlias(), fex.getArguments());
		else
			result = new FunctionExpression("CURRENT_TIMESTAMP", fex.getArguments());
		
		return result;
	}

	@Override
	public boolean canRewrite(Expression expression) {
		if (!(expression instanceof FunctionExpression))
			return false;

		FunctionExpression fex = (FunctionExpression)expression;
		return TextUtil.equalsIgnoreCase("NOW", fex.getName()) && 0 == fex.getArguments().size();
	}

 	
}
