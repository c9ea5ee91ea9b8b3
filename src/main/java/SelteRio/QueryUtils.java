package SelteRio;

import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * Reads parts of a query node.
 */
final class QueryUtils {
	/** The name of the table a query block reads. */
	static String getText(QueryNode node) {
		return node.select instanceof PlainSelect && ((PlainSelect) node.select).getFromItem() instanceof net.sf.jsqlparser.schema.Table
				? ((net.sf.jsqlparser.schema.Table) ((PlainSelect) node.select).getFromItem()).getName() : null;
	}
}
