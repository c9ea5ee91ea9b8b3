package SelteRio;

import net.sf.jsqlparser.statement.select.Select;

/**
 * A UNION (or other set operation) of query blocks.
 */
class SetQuery extends QueryNode {

	SetQuery(Select select) {
		super(select);
	}
}
