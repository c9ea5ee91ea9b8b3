package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitors of a tree pass, asked in the order they were registered.
 */
class VisitorRegistry {
	private final List<ExpressionVisitor> visitors = new ArrayList<>();

	void register(ExpressionVisitor visitor) {
		visitors.add(visitor);
	}

	/** The first visitor that takes the node, or null. */
	ExpressionVisitor findVisitor(ExpressionNode node) {
		if (node instanceof FunctionNode) {
			for (ExpressionVisitor v : visitors) {
				if (v.canVisit((FunctionNode) node)) {
					return v;
				}
			}
		}
		return null;
	}
}
