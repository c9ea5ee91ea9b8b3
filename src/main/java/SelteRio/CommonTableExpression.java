/*
 * Wraps one parsed WITH item, giving its unquoted alias as the name and the inner Select as the
 * query.
 */
package SelteRio;

import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * A named query of a WITH clause.
 */
class CommonTableExpression {
	final WithItem<?> item;

	CommonTableExpression(WithItem<?> item) {
		this.item = item;
	}

	String getName() {
		return item.getUnquotedAliasName();
	}

	Select getQuery() {
		return item.getSelect().getSelect();
	}
}
