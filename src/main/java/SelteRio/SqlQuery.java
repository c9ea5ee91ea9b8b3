package SelteRio;

import net.sf.jsqlparser.statement.Statement;

/**
 * A parsed SQL statement.
 */
public class SqlQuery {
	public final String text;
	public final Statement statement;
	/** The call's procedure and arguments, set by the procedure runner. */
	ExecStatement execStatement;

	SqlQuery(String text, Statement statement) {
		this.text = text;
		this.statement = statement;
	}

	/** The statement as the local engine reads it. */
	public SqlStatement getStatement() {
		return new SqlStatement(statement);
	}

	public boolean isProcedureCall() {
		return statement instanceof net.sf.jsqlparser.statement.execute.Execute;
	}

	public StatementType getStatementType() {
		return StatementType.EXEC;
	}

	public String getProcedureName() {
		return execStatement.getProcedureName();
	}

	public ExecStatement getExecStatement() {
		return execStatement;
	}

	SqlQuery(Statement statement) {
		this(statement.toString(), statement);
	}
}
