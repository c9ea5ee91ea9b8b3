/*
 * Maps alternative statistical function names to one spelling per group. Each row of aliasTable
 * lists names whose last entry is the target. canRewrite and rewrite search the same rows
 * case-insensitively and skip the last entry, so a name already in target form is left alone.
 */
package SelteRio;

// Normalizes statistical function aliases to the last name of each alias group
final class StatsAliasRewriter implements ExpressionRewriter {

	private final static String[][] aliasTable = {
		new String[]{"STDDEV_POP", "STDDEV", "STDEVP"},
		new String[]{"VAR_POP", "VARIANCE", "VARP"}
	};
	
	public StatsAliasRewriter() {
	}
 	
	@Override
	public RewrittenExpression rewrite(Expression expression) throws Exception {
		FunctionExpression fex = (FunctionExpression)expression;
		
		String norm = null;
		for(int i = 0; i < aliasTable.length; i++) {
			String[] aliases = aliasTable[i];
			for(int x = 0; x < aliases.length - 1; x++) {
				if (aliases[x].equalsIgnoreCase(expression.getName())) {
					// For example, variance matches the second row and becomes VARP.
					norm = aliases[aliases.length - 1];
					break;
				}
			}
			if (norm != null)
				break;
		}

		if (norm == null)
			return expression;

		FunctionExpression result;
		// Without an alias, the original name is passed where the alias would go, e.g. STDDEV(x)
		// becomes STDEVP with STDDEV in that position.
		if (fex.hasAlias())
			result = new FunctionExpression(norm, fex.getAlias(), fex.getArguments());
		else
			result = new FunctionExpression(norm, fex.getName(), fex.getArguments());
		
		return result;
	}

	@Override
	public boolean canRewrite(Expression expression) {
		if (!(expression instanceof FunctionExpression))
			return false;

		for(int i = 0; i < aliasTable.length; i++) {
			String[] aliases = aliasTable[i];
			for(int x = 0; x < aliases.length - 1; x++) {
				if (aliases[x].equalsIgnoreCase(expression.getName()))
					return true;
			}
		}

		return false;
	}


}
