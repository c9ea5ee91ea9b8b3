package SelteRio;

import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SetOperationList;

/**
 * A query block of a parsed SELECT.
 */
class QueryNode {
	final Select select;

	QueryNode(Select select) {
		this.select = select;
	}

	/** The node for a parsed query: a block, a set of blocks, or the query in parentheses. */
	static QueryNode of(Select select) {
		if (select instanceof ParenthesedSelect) {
			return of(((ParenthesedSelect) select).getSelect());
		}
		return select instanceof SetOperationList ? new SetQuery(select) : new QuerySpecification(select);
	}
}
