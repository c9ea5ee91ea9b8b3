package SelteRio;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * A node of the function-call tree of one query expression: the root stands for the expression
 * (and its select item, if any), each child for a function call directly inside its parent.
 */
class ExpressionNode implements ExpressionScope {
	private final ExpressionNode parent;
	private final SelectItem<?> item;
	private List<FunctionNode> children;

	ExpressionNode(ExpressionNode parent, SelectItem<?> item, net.sf.jsqlparser.expression.Expression expression) {
		this.parent = parent;
		this.item = item;
		List<Function> calls = this instanceof FunctionNode ? SqlEngine.functions(((Function) expression).getParameters(), false)
				: SqlEngine.functions(expression, false);
		for (Function f : calls) {
			if (children == null) {
				children = new ArrayList<>();
			}
			children.add(new FunctionNode(this, f));
		}
	}

	/** The calls directly inside this node; null when there are none. */
	List<FunctionNode> getChildren() {
		return children;
	}

	ExpressionNode getParent() {
		return parent;
	}

	/** Replaces a child with the visitor's result, in the query too (the call's name; an alias the item lacks). */
	void applyVisitor(FunctionNode child, ExpressionVisitor visitor) throws Exception {
		FunctionNode result = visitor.visit(child);
		child.expression.getFunction().setName(result.expression.getName());
		if (item != null && item.getExpression() == child.expression.getFunction() && item.getAlias() == null && result.expression.hasAlias()) {
			item.setAlias(new Alias(result.expression.getAlias()));
		}
		children.set(children.indexOf(child), result);
	}
}
