package SelteRio;

import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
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

	/** The children the select list reads from its nested column, [column.child], by child name. */
	NodeList<ColumnDefinition> getColumnList() {
		NodeList<ColumnDefinition> list = new NodeList<ColumnDefinition>();
		String key = QueryUtils.getText(this);
		for (SelectItem<?> item : key == null ? java.util.List.<SelectItem<?>>of() : ((PlainSelect) select).getSelectItems()) {
			String name = NestedRows.childName(item, (PlainSelect) select);
			if (name != null && name.startsWith(key + ".")) {
				list.add(new ColumnDefinition(name.substring(key.length() + 1), new ColDataType("VARCHAR"), null));
			}
		}
		return list;
	}
}
