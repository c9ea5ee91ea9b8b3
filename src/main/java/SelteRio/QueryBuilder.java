/*
 * Static helpers that read a parsed jsqlparser condition. findFilterValue walks the AND terms for
 * a field's equality value. buildFilter translates a whole condition into OData v2 $filter text,
 * or gives null so the rows are filtered locally. Both rely on unwrap to see through single
 * parentheses, columnName to strip quoting, and literal to turn literals and bound parameters into
 * Java values.
 */
package SelteRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.BooleanValue;
import net.sf.jsqlparser.expression.DateTimeLiteralExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.schema.Column;

/**
 * Builds the parts of a service request from a query: the table, the query string, the values a
 * condition gives a field, and the $filter text of a condition.
 */
public class QueryBuilder {

	public static MetadataTable findTable(DriverMetadata metadata, String name, boolean mustExist) throws DriverException {
		MetadataTable table = metadata.getTable(name);
		// With mustExist false, a missing table yields null rather than an error.
		if (table == null && mustExist) {
			throw new QueryException("The table '" + name + "' does not exist.");
		}
		return table;
	}

	/** "?a=b&c=d" with each name and value URL-encoded, or "" for none. */
	public static String buildQueryString(ArrayList<QueryParam> params) {
		StringBuilder sb = new StringBuilder();
		for (QueryParam p : params) {
			// The first pair gets ? and the rest get &; an empty list gives an empty string.
			sb.append(sb.length() == 0 ? "?" : "&").append(encode(p.name)).append('=').append(encode(p.value));
		}
		return sb.toString();
	}

	static String encode(String text) {
		// URLEncoder writes spaces as + and a real + as %2B, so the replace only turns spaces into
		// %20: a b becomes a%20b.
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** The value the condition's AND terms give a field (field = value, any case), or null. */
	public static String findFilterValue(RewrittenExpression filter, String field) {
		Object value = findValue(filter.expression, filter.parameters, field);
		return value == null ? null : value.toString();
	}

	private static Object findValue(Expression e, List<Object> params, String field) {
		e = unwrap(e);
		// Terms are searched left to right and the first match wins. OR branches are not searched,
		// so in a = 1 AND (c = 3 OR d = 4) no value is found for c.
		if (e instanceof AndExpression) {
			Object left = findValue(((AndExpression) e).getLeftExpression(), params, field);
			return left != null ? left : findValue(((AndExpression) e).getRightExpression(), params, field);
		}
		if (e instanceof EqualsTo) {
			EqualsTo eq = (EqualsTo) e;
			// Only column = value with the column on the left matches. A right side that is not a
			// literal gives null, which lets the search go on to the right-hand AND term.
			if (unwrap(eq.getLeftExpression()) instanceof Column && columnName(eq.getLeftExpression()).equalsIgnoreCase(field)) {
				return literal(eq.getRightExpression(), params);
			}
		}
		return null;
	}

	/** The expression inside any parentheses. */
	static Expression unwrap(Expression e) {
		// Only one-element lists are unwrapped; a tuple such as (a, b) is returned as is.
		while (e instanceof ParenthesedExpressionList && ((ParenthesedExpressionList<?>) e).size() == 1) {
			e = ((ParenthesedExpressionList<?>) e).get(0);
		}
		return e;
	}

	static String columnName(Expression e) {
		String name = ((Column) unwrap(e)).getColumnName();
		// A leading [, " or ` drops the first and last characters, so [Name] gives Name; a
		// one-character name is kept.
		return name.length() > 1 && (name.charAt(0) == '[' || name.charAt(0) == '"' || name.charAt(0) == '`') ? name.substring(1, name.length() - 1) : name;
	}

	static boolean isLiteral(Expression e) {
		e = unwrap(e);
		// Bound parameters count as literals, and so does a signed literal such as -5.
		return e instanceof StringValue || e instanceof LongValue || e instanceof DoubleValue || e instanceof NullValue || e instanceof BooleanValue
				|| e instanceof DateTimeLiteralExpression || e instanceof DateValue || e instanceof TimestampValue || e instanceof TimeValue
				|| e instanceof JdbcParameter || (e instanceof SignedExpression && isLiteral(((SignedExpression) e).getExpression()));
	}

	/** The value of a literal or bound parameter; anything else gives null. */
	static Object literal(Expression e, List<Object> params) {
		e = unwrap(e);
		// Doubled quotes in the SQL text collapse to one: O''Brien gives O'Brien.
		if (e instanceof StringValue) return ((StringValue) e).getValue().replace("''", "'");
		if (e instanceof LongValue) return ((LongValue) e).getValue();
		if (e instanceof DoubleValue) return ((DoubleValue) e).getValue();
		if (e instanceof BooleanValue) return ((BooleanValue) e).getValue();
		if (e instanceof DateValue) return ((DateValue) e).getValue();
		if (e instanceof TimestampValue) return ((TimestampValue) e).getValue();
		if (e instanceof TimeValue) return ((TimeValue) e).getValue();
		if (e instanceof DateTimeLiteralExpression) {
			DateTimeLiteralExpression d = (DateTimeLiteralExpression) e;
			// The literal's text carries its quotes, which are cut before the JDBC valueOf parse.
			// Kinds other than DATE and TIME are read as timestamps, and malformed text throws
			// IllegalArgumentException.
			String text = d.getValue().substring(1, d.getValue().length() - 1);
			switch (d.getType()) {
			case DATE: return java.sql.Date.valueOf(text);
			case TIME: return java.sql.Time.valueOf(text);
			default: return java.sql.Timestamp.valueOf(text);
			}
		}
		if (e instanceof JdbcParameter) {
			JdbcParameter p = (JdbcParameter) e;
			// JDBC parameter indexes start at 1, so the first ? reads params[0]. A missing list,
			// or an index past its end, gives null.
			int index = p.getIndex() - 1;
			return params != null && index < params.size() ? params.get(index) : null;
		}
		if (e instanceof SignedExpression && ((SignedExpression) e).getSign() == '-') {
			Object v = literal(((SignedExpression) e).getExpression(), params);
			// Only Long and Double values are negated, so -5 becomes -5L; any other value comes
			// back as it was.
			return v instanceof Long ? (Object) (-(Long) v) : v instanceof Double ? (Object) (-(Double) v) : v;
		}
		return null;
	}

	/** The value a statement writes: a literal or bound parameter; any other expression is refused. */
	static Object value(Expression e, List<Object> params) {
		// Column references, functions and arithmetic are refused with IllegalArgumentException.
		if (!isLiteral(e)) throw new IllegalArgumentException("The expression " + e + " is not supported.");
		return literal(e, params);
	}

	/**
	 * The $filter text of a condition over the service's columns, or null when some part cannot
	 * be sent (another column kind, a function, LIKE): the caller then filters the rows itself.
	 */
	public static String buildFilter(Expression e, List<Object> params, List<ColumnInfo> columns) {
		e = unwrap(e);
		if (e instanceof AndExpression || e instanceof OrExpression) {
			net.sf.jsqlparser.expression.BinaryExpression b = (net.sf.jsqlparser.expression.BinaryExpression) e;
			String left = buildFilter(b.getLeftExpression(), params, columns);
			String right = buildFilter(b.getRightExpression(), params, columns);
			// Both sides must convert. In Age > 30 AND Name LIKE 'A%', the LIKE side gives null,
			// so the whole condition is null and is never sent as half a filter. Otherwise the
			// result is parenthesized, as in (Age gt 30 and Age lt 40).
			return left == null || right == null ? null : "(" + left + (e instanceof AndExpression ? " and " : " or ") + right + ")";
		}
		if (e instanceof NotExpression) {
			String inner = buildFilter(((NotExpression) e).getExpression(), params, columns);
			return inner == null ? null : "not (" + inner + ")";
		}
		if (e instanceof IsNullExpression) {
			IsNullExpression n = (IsNullExpression) e;
			ColumnInfo c = serviceColumn(n.getLeftExpression(), columns);
			// IS NULL gives eq null and IS NOT NULL gives ne null, both on the column's technical
			// name.
			return c == null ? null : c.technicalName + (n.isNot() ? " ne null" : " eq null");
		}
		if (e instanceof ComparisonOperator) {
			ComparisonOperator op = (ComparisonOperator) e;
			String odataOp = odataOperator(op.getStringExpression());
			ColumnInfo c = serviceColumn(op.getLeftExpression(), columns);
			// The column must be on the left and a literal or parameter on the right; value =
			// column, or column = column, stays local.
			if (odataOp == null || c == null || !isLiteral(op.getRightExpression())) {
				return null;
			}
			// A NULL literal becomes the text null, so Age = NULL gives Age eq null.
			String value = odataLiteral(literal(op.getRightExpression(), params), c);
			return value == null ? null : c.technicalName + " " + odataOp + " " + value;
		}
		return null;
	}

	/**
	 * Operators without a mapping give null, which keeps the condition local.
	 */
	private static String odataOperator(String sqlOp) {
		switch (sqlOp) {
		case "=": return "eq";
		case "!=": case "<>": return "ne";
		case ">": return "gt";
		case ">=": return "ge";
		case "<": return "lt";
		case "<=": return "le";
		default: return null;
		}
	}

	private static ColumnInfo serviceColumn(Expression e, List<ColumnInfo> columns) {
		if (!(unwrap(e) instanceof Column)) {
			return null;
		}
		String name = columnName(e);
		for (ColumnInfo c : columns) {
			if (c.name.equalsIgnoreCase(name)) {
				// The first name match decides. The column must be a service column and must not
				// be marked filterable false; a missing filterable property counts as true.
				return c.isServiceColumn() && StringUtils.toBoolean(c.properties == null ? null : c.properties.get("filterable"), true) ? c : null;
			}
		}
		return null;
	}

	/** A value as an OData v2 literal of the column's type, or null when it cannot be written so. */
	private static String odataLiteral(Object value, ColumnInfo c) {
		if (value == null) {
			return "null";
		}
		try {
			switch (c.sqlType) {
			case Types.BIGINT: case Types.INTEGER: case Types.DECIMAL: case Types.DOUBLE:
				// Numbers pass through BigDecimal and print without an exponent, so 1E+3 becomes
				// 1000. Text that is not a number throws and ends in null below.
				return new java.math.BigDecimal(value.toString().trim()).toPlainString();
			case Types.BOOLEAN:
				return Boolean.toString(QueryService.toBoolean(value));
			case Types.TIMESTAMP: case Types.DATE:
				// Dates are first written as timestamp text, then parsed and formatted without
				// fractions or zone inside datetime'...'.
				String text = value instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) value).getTime()).toString() : value.toString();
				return "datetime'" + DateFormatter.parse(text).format("yyyy-MM-dd'T'HH:mm:ss") + "'";
			default:
				// Other types become quoted strings with inner quotes doubled: O'Brien becomes
				// 'O''Brien'.
				return "'" + value.toString().replace("'", "''") + "'";
			}
		} catch (Exception e) {
			// Any conversion failure gives null, so the caller filters that condition itself.
			return null;
		}
	}
}
