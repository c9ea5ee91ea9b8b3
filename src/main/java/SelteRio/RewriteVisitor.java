package SelteRio;

/**
 * A tree-pass visitor that applies an expression rewriter to the calls it can rewrite.
 */
class RewriteVisitor implements ExpressionVisitor {
	private final ExpressionRewriter rewriter;
	private int rewritten;

	RewriteVisitor(ExpressionRewriter rewriter) {
		this.rewriter = rewriter;
	}

	@Override
	public void initialize(InitContext context) {
		rewritten = 0;
	}

	@Override
	public void finish(FinishContext context) {
		context.rewritten += rewritten;
	}

	@Override
	public boolean canVisit(FunctionNode node) {
		return rewriter.canRewrite(node.expression);
	}

	@Override
	public FunctionNode visit(FunctionNode node) throws Exception {
		rewritten++;
		return new FunctionNode(node.getParent(), (FunctionExpression) rewriter.rewrite(node.expression));
	}
}
