package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree-pass visitor that applies an expression rewriter to the calls it can rewrite; at the end
 * of the pass it hands over each rewrite with the node it was made in.
 */
class RewriteVisitor implements ExpressionVisitor {
	private final ExpressionRewriter rewriter;
	private List<ResultPair> rewrites;

	RewriteVisitor(ExpressionRewriter rewriter) {
		this.rewriter = rewriter;
	}

	@Override
	public void initialize(InitContext context) {
		rewrites = new ArrayList<>();
	}

	@Override
	public void finish(FinishContext context) {
		context.rewrites.addAll(rewrites);
	}

	@Override
	public boolean canVisit(FunctionNode node) {
		return rewriter.canRewrite(node.expression);
	}

	@Override
	public FunctionNode visit(FunctionNode node) throws Exception {
		RewrittenExpression result = rewriter.rewrite(node.expression);
		rewrites.add(new ResultPair(node.getParent(), result));
		return new FunctionNode(node.getParent(), (FunctionExpression) result);
	}
}
