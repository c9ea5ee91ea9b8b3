package SelteRio;

import java.math.BigDecimal;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;

/**
 * A "column operator value" condition (=, <>, !=, <, <=, >, >=).
 */
public class Comparison implements WhereClause
{
	private final String column;
	private final String operator;
	private final Operand left;
	private final Operand right;

	Comparison(ComparisonOperator op)
	{
		Expression l = QueryBuilder.unwrap(op.getLeftExpression());
		Expression r = QueryBuilder.unwrap(op.getRightExpression());
		column = l instanceof Column ? QueryBuilder.columnName(l) : null;
		operator = op.getStringExpression();
		left = l instanceof ParenthesedSelect ? new SubQuery() : new ParameterNode(l);
		right = r instanceof ParenthesedSelect ? new SubQuery() : new ParameterNode(r);
	}

	public Operand getLeft()
	{
		return left;
	}

	public Operand getRight()
	{
		return right;
	}

	public String getColumn()
	{
		return column;
	}

	/** The index of the ? on the right side, or null. */
	public Object getParameterRef()
	{
		return right instanceof ParameterNode ? ((ParameterNode) right).getIndex() : null;
	}

	/** Whether a row's value stands in this comparison to the value: as numbers when both are numbers, else as text ignoring case. */
	boolean accepts(String rowValue, String value)
	{
		if (rowValue == null)
			return false;
		int cmp;
		try
		{
			cmp = new BigDecimal(rowValue.trim()).compareTo(new BigDecimal(value.trim()));
		}
		catch (NumberFormatException e)
		{
			cmp = rowValue.compareToIgnoreCase(value);
		}
		switch (operator)
		{
		case "=": return cmp == 0;
		case "<>": case "!=": return cmp != 0;
		case ">": return cmp > 0;
		case ">=": return cmp >= 0;
		case "<": return cmp < 0;
		case "<=": return cmp <= 0;
		default: return false;
		}
	}
}
