/*
 * Parses the text once with JSqlParser and collects each distinct column name into names; run then
 * builds a row whose slots line up with those names and passes it to QueryService.eval. A parse
 * failure becomes an ExpressionException that keeps only the first line of the parser's message.
 */
package SelteRio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;

/**
 * An SQL expression such as "a * 2 + b", compiled once and run with values for its names, bound
 * in the order the names first appear; values that read as numbers are numbers.
 */
final class CompiledExpression {
	private final net.sf.jsqlparser.expression.Expression expression;
	private final List<ColumnInfo> names = new ArrayList<>();

	private CompiledExpression(net.sf.jsqlparser.expression.Expression expression) {
		this.expression = expression;
	}

	static CompiledExpression compile(String text) throws Exception {
		CompiledExpression c;
		try {
			c = new CompiledExpression(CCJSqlParserUtil.parseExpression(text));
		} catch (JSQLParserException e) {
			throw new ExpressionException("The expression '" + text + "' cannot be parsed: " + e.getMessage().split("\n")[0]);
		}
		c.expression.accept(new net.sf.jsqlparser.expression.ExpressionVisitorAdapter<Void>() {
			@Override
			public <S> Void visit(Column column, S context) {
				// A name already seen in any case is not added again, so "a + A" binds a single
				// value.
				for (ColumnInfo n : c.names) {
					if (n.name.equalsIgnoreCase(column.getColumnName())) {
						return null;
					}
				}
				ColumnInfo n = new ColumnInfo();
				n.name = column.getColumnName();
				c.names.add(n);
				return null;
			}
		}, null);
		return c;
	}

	String run(String[] values) throws ExpressionException {
		Object[] row = new Object[names.size()];
		// Extra values are ignored and missing ones stay null; with names a and b and values
		// {"3"}, the row is {3, null}.
		for (int i = 0; i < row.length && i < values.length; i++) {
			try {
				// Values are trimmed first, so " 2.50 " becomes the number 2.50; text that does
				// not parse as a number stays a string.
				row[i] = new BigDecimal(values[i].trim());
			} catch (RuntimeException e) {
				row[i] = values[i];
			}
		}
		try {
			Object v = QueryService.eval(expression, row, names, new ArrayList<>());
			// A numeric result loses its trailing zeros and exponent form, so 5.00 comes back as
			// "5" and 1E+2 as "100".
			return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v == null ? null : v.toString();
		} catch (QueryException e) {
			throw new ExpressionException(e.getMessage());
		}
	}
}
