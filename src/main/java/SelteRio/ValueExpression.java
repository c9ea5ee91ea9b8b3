package SelteRio;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.NullValue;

/**
 * A literal value of a statement.
 */
public class ValueExpression
{
	private final Expression expression;

	ValueExpression(Expression expression)
	{
		this.expression = expression;
	}

	/** A bound value as text: dates and times in the given format, numbers plainly. */
	public static String format(Object value, Object fmt, DateTimeFormatter options, Locale locale)
	{
		if (value == null)
			return null;
		if (value instanceof java.sql.Timestamp)
			return ((java.sql.Timestamp) value).toLocalDateTime().format(options);
		if (value instanceof java.sql.Date)
			return ((java.sql.Date) value).toLocalDate().toString();
		if (value instanceof java.math.BigDecimal)
			return ((java.math.BigDecimal) value).toPlainString();
		return value.toString();
	}

	public ExpressionKind getKind()
	{
		return expression instanceof NullValue ? ExpressionKind.NULL : ExpressionKind.VALUE;
	}

	/** The literal as text; an expression that is not a literal cannot be evaluated here. */
	public String evaluate(String row) throws QueryException
	{
		if (expression instanceof NullValue)
			return null;
		Object v = expression instanceof JdbcParameter ? null : QueryBuilder.literal(expression, null);
		if (v != null)
			return v.toString();
		throw new QueryException("The expression " + expression + " is not supported.");
	}
}
