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

	/** The statement as the local engine reads it. */
	public SqlStatement getStatement() {
		return new SqlStatement(statement);
	}
}
