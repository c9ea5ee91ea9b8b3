/*
 * Wraps a JSqlParser PlainSelect. It builds the select from a table and columns, or reads back its
 * single table, its WHERE condition and a subquery under EXISTS or IN. A null select starts an
 * empty PlainSelect.
 */
package SelteRio;

import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * A SELECT of one table.
 */
public class SelectStatement
{
	final PlainSelect select;

	SelectStatement(PlainSelect select)
	{
		this.select = select == null ? new PlainSelect() : select;
	}

	public void setTable(TableName table)
	{
		select.setFromItem(new Table(table.getSchema(), table.getName()));
	}

	public void setColumns(NodeList<Expression> columns)
	{
		for (Expression c : columns)
			select.addSelectItem(c.expression);
	}

	/** The WHERE condition, or null. */
	public net.sf.jsqlparser.expression.Expression getCondition()
	{
		return select.getWhere();
	}

	/** The plain SELECT of a condition that is EXISTS or IN of a subquery, or null. */
	public SelectStatement getSubquery()
	{
		// The WHERE expression goes through QueryBuilder.unwrap before its type is tested. For IN,
		// the subquery is the right side, as in x IN (SELECT ...).
		net.sf.jsqlparser.expression.Expression w = select.getWhere() == null ? null : QueryBuilder.unwrap(select.getWhere());
		net.sf.jsqlparser.expression.Expression sub = w instanceof ExistsExpression ? ((ExistsExpression) w).getRightExpression() : w instanceof InExpression ? ((InExpression) w).getRightExpression() : null;
		// Only a parenthesized plain SELECT qualifies; a set operation such as a UNION inside the
		// parentheses gives null.
		return sub instanceof ParenthesedSelect && ((ParenthesedSelect) sub).getSelect() instanceof PlainSelect ? new SelectStatement(((ParenthesedSelect) sub).getPlainSelect()) : null;
	}

	public TableName getTable() throws QueryException
	{
		// A FROM that is a subquery, or any join, fails, so callers always get one named table.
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
		// The raw WHERE expression is handed to SqlStatement.condition even when it is null.
		return SqlStatement.condition(select.getWhere());
	}
}
