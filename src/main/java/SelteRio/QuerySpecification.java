/*
 * Wraps one plain SELECT block and reads its HAVING condition and GROUP BY expressions straight
 * from the parsed statement.
 */
package SelteRio;

import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

/**
 * One SELECT ... FROM ... block.
 */
class QuerySpecification extends QueryNode {

	QuerySpecification(Select select) {
		super(select);
	}

	PlainSelect plain() {
		return (PlainSelect) select;
	}

	Expression getHaving() {
		return plain().getHaving();
	}

	/**
	 * Returns null when the block has no GROUP BY clause, rather than an empty list.
	 */
	List<Expression> getGroupBy() {
		return plain().getGroupBy() == null ? null : plain().getGroupBy().getGroupByExpressionList();
	}
}
