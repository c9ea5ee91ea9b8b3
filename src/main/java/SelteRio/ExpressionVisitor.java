package SelteRio;

/**
 * A pass over the function calls of a query: it says which calls it takes and what each becomes.
 */
interface ExpressionVisitor {
	void initialize(InitContext context) throws Exception;

	void finish(FinishContext context) throws Exception;

	boolean canVisit(FunctionNode node);

	FunctionNode visit(FunctionNode node) throws Exception;
}
