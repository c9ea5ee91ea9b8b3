/*
 * Runs expression visitors over trees of nodes. initialize registers and initializes each visitor,
 * visitNodes walks each tree and applies a visitor to leaf FunctionNodes through their parent, and
 * finish notifies each visitor. registry is created only in initialize or finish, so one of them
 * must run before visitNodes.
 */
package SelteRio;

import java.util.List;

public class TreeProcessor{

    private List<ExpressionVisitor> visitors;

    private VisitorRegistry registry;

    public TreeProcessor(List<ExpressionVisitor> visitors) {
		this.visitors = visitors;
	}

	private void visitNode(ExpressionNode en) throws Exception {
		if (en.getChildren() != null) {
			for(FunctionNode fn : en.getChildren())
				visitNode(fn);
			// A node with a children list, even an empty one, is never looked up itself; only
			// leaves are.
			return;
		}

		ExpressionVisitor ev = registry.findVisitor(en);
		if (ev != null && en.getParent() != null && en instanceof FunctionNode)
			en.getParent().applyVisitor((FunctionNode)en, ev);
	}

 	public void initialize(InitContext ic) throws Exception {
	 	if (registry == null)
			registry = new VisitorRegistry();

		for(ExpressionVisitor ev : visitors) {
			registry.register(ev);
			ev.initialize(ic);
		}
    }

	public void finish(FinishContext fc) throws Exception {
		if (registry == null)
			registry = new VisitorRegistry();

		for(ExpressionVisitor ev : visitors)
			ev.finish(fc);
	}

	public List<ExpressionVisitor> getVisitors() {
		return visitors;
	}

	public void visitNodes(List<ExpressionNode> nodes) throws Exception {
		for(int i = 0; i < nodes.size(); i++)
			visitNode(nodes.get(i));
    }
}
