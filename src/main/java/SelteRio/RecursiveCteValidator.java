/*
 * Rejects recursive CTEs whose recursive part aggregates. Each CTE query is walked by a checker
 * that pushes one frame per query specification or set query. A frame records whether its scope
 * references the CTE by name and whether it aggregates, through HAVING, a non-empty GROUP BY or an
 * aggregate function call. When a frame is popped with both flags set, an exception is thrown.
 */
package SelteRio;

import java.util.Stack;

class RecursiveCteValidator {
	public void validateRecursiveCtes(SqlList<CommonTableExpression> ctes) throws Exception {
		for( int i = 0; i < ctes.size(); i++ ) {
			CommonTableExpression cte = ctes.get(i);
            new RecursiveCteChecker(cte.getName()).visit(new SqlQuery(cte.getQuery()));
		}
	}

	class RecursiveCteChecker extends QueryVisitor {
		private final String cteName;
		private final Stack<CteFrame> frames = new Stack<>();

		public RecursiveCteChecker(String cteName) {
			this.cteName = cteName;
		}

        @Override
		protected boolean visitNode(QueryNode node) throws Exception {
			if (!(node instanceof QuerySpecification || node instanceof SetQuery)) {
				return false;
			}

			CteFrame frame = new CteFrame();
			if (node instanceof QuerySpecification) {
                QuerySpecification querySpec = (QuerySpecification) node;
				// A GROUP BY list that is present but empty does not count as aggregation.
				if (querySpec.getHaving() != null || (querySpec.getGroupBy() != null && querySpec.getGroupBy().size() > 0)) {
					frame.usesAggregate = true;
				}
			}
			frames.push(frame);
			boolean result = super.visitNode(node);
			CteFrame popped = frames.pop();
			// Flags are set only on the innermost frame. A CTE reference in a subquery and a GROUP
			// BY in an outer query therefore do not trigger the error.
			if (popped.referencesCte && popped.usesAggregate) {
				throw new Exception("Aggregate functions, GROUP BY or HAVING are not allowed in the recursive part of a recursive CTE '" + cteName + "'.");
			}
			return result;
		}

        @Override
		protected TableReference visitTableReference(TableReference table) throws Exception {
			// The name is compared with SqlNames.sameName rather than with plain string equality.
			frames.peek().referencesCte |= SqlNames.sameName(table.getName(), cteName);
			return super.visitTableReference(table);
		}

        @Override
		protected Expression visitExpression(Expression expr) throws Exception {
			if (expr instanceof FunctionCall) {
                FunctionCall fn = (FunctionCall) expr;
				// Aggregation is decided by the function name through FunctionCatalog.isAggregate.
				frames.peek().usesAggregate  |= FunctionCatalog.isAggregate(fn.getName());
			}
			return super.visitExpression(expr);
		}

		class CteFrame {
			public boolean usesAggregate = false;
			public boolean referencesCte = false;

			private CteFrame() {
			}
		}
	}
}
