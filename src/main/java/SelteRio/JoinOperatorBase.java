package SelteRio;

import java.util.List;

import net.sf.jsqlparser.statement.select.Join;

/**
 * A planner rule for one kind of join; the errors it finds go to the caller's list.
 */
abstract class JoinOperatorBase extends OperatorBase {
	protected final JoinType type;
	protected final QuerySource context;
	protected final List<Exception> errors;

	JoinOperatorBase(JoinType type, QuerySource context, List<Exception> errors) {
		super(type.name(), 0);
		this.type = type;
		this.context = context;
		this.errors = errors;
	}

	protected abstract void apply(QueryNode transform);

	protected abstract boolean canApply(QueryNode transform);

	/** True when the node is a SELECT with a join of this rule's kind. */
	protected boolean isApplicable(QueryNode node) {
		if (node instanceof SelectNode && ((SelectNode) node).plain().getJoins() != null) {
			for (Join join : ((SelectNode) node).plain().getJoins()) {
				if (type.matches(join)) {
					return true;
				}
			}
		}
		return false;
	}
}
