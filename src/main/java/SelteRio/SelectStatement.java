package SelteRio;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * A SELECT of one table.
 */
public class SelectStatement
{
	final PlainSelect select;

	SelectStatement(PlainSelect select)
	{
		this.select = select;
	}

	public TableName getTable() throws QueryException
	{
		if (!(select.getFromItem() instanceof Table) || (select.getJoins() != null && !select.getJoins().isEmpty()))
			throw new QueryException("A query must read one table.");
		return TableName.of((Table) select.getFromItem());
	}

	public String getSourceName() throws QueryException
	{
		return getTable().getName();
	}

	public WhereClause getWhere()
	{
		return SqlStatement.condition(select.getWhere());
	}
}
