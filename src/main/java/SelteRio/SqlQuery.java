package SelteRio;

import net.sf.jsqlparser.statement.Statement;

/**
 * A parsed SQL statement.
 */
public class SqlQuery {
	public final String text;
	public final Statement statement;

	SqlQuery(String text, Statement statement) {
		this.text = text;
		this.statement = statement;
	}

	SqlQuery(Statement statement) {
		this(statement.toString(), statement);
	}
}
