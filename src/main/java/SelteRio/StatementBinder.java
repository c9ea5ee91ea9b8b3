/*
 * Checks a parsed SELECT against the fields of its single source table before it runs, failing on
 * the first column it cannot find and otherwise returning the same statement unchanged.
 */
package SelteRio;

import java.util.Hashtable;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * Checks the column names a SELECT uses against the fields of its table.
 */
public class StatementBinder
{
	public static SqlStatement bind(SqlStatement statement, Hashtable<String, FieldSet> tables, Object scope) throws QueryException
	{
		SelectStatement select = statement.getSelect();
		// The map is looked up with the lower-cased source name, so its keys must be stored in
		// lower case.
		FieldSet fields = tables.get(select.getSourceName().toLowerCase());
		for (SelectItem<?> item : select.select.getSelectItems())
		{
			// Only plain column references are checked; functions, literals and other expressions
			// pass without a lookup.
			if (QueryBuilder.unwrap(item.getExpression()) instanceof Column && fields.find(QueryBuilder.columnName(item.getExpression())) == null)
				throw new QueryException("The column '" + QueryBuilder.columnName(item.getExpression()) + "' does not exist in " + select.getSourceName() + ".");
		}
		return statement;
	}
}
