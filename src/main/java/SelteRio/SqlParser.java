/*
 * Turns SQL text into a SqlQuery using JSqlParser with square-bracket quoting on, and reports any
 * parse failure as a QueryException.
 */
package SelteRio;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;

/**
 * Parses SQL text, with [bracketed] names allowed.
 */
public class SqlParser {

	public static SqlQuery parse(String sql) throws QueryException {
		try {
			return new SqlQuery(sql, CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true)));
		} catch (Exception e) {
			String message = ExceptionUtils.getMessage(e);
			// Only the first line of the parser's message is kept.
			throw new QueryException("The SQL cannot be parsed: " + (message.contains("\n") ? message.substring(0, message.indexOf('\n')) : message));
		}
	}
}
