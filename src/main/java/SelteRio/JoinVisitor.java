package SelteRio;

import java.util.List;

import net.sf.jsqlparser.statement.select.Join;

/**
 * Shapes the right joins of a SELECT: each becomes a left join read from its right side, marked
 * on the node so the columns keep their written order.
 */
class JoinVisitor {
	private final QuerySource source;

	JoinVisitor(Object parent, QuerySource source) {
		this.source = source;
	}

	void visit(SelectNode node, List<Exception> errors) {
		for (Join join : node.plain().getJoins()) {
			if (join.isRight()) {
				if (join.getOnExpressions().isEmpty()) {
					errors.add(new QueryException("A RIGHT JOIN needs an ON condition."));
					continue;
				}
				join.setRight(false);
				join.setLeft(true);
				node.swapped.add(join);
			}
		}
	}
}
