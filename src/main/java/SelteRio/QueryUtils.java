package SelteRio;

import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * Reads parts of a query node: the nested column its select list reaches into with [column.child].
 */
class QueryUtils
{
	/** The nested column named by the first [column.child] of the select list, or null when none is. */
	static String getText(QueryNode query)
	{
		if (!(query.select instanceof PlainSelect))
			return null;
		for (SelectItem<?> item : ((PlainSelect) query.select).getSelectItems())
		{
			String name = NestedRows.childName(item, (PlainSelect) query.select);
			if (name != null)
				return name.substring(0, name.indexOf('.'));
		}
		return null;
	}
}
