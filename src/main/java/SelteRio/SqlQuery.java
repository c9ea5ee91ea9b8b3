package SelteRio;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.upsert.Upsert;

/**
 * A parsed SQL statement.
 */
public class SqlQuery {
	public final String text;
	public final Statement statement;
	/** The call's procedure and arguments, set by the procedure runner. */
	ExecStatement execStatement;
	/** The values bound to the statement's ? parameters. */
	List<Object> parameters = new ArrayList<Object>();

	SqlQuery(String text, Statement statement) {
		this.text = text;
		this.statement = statement;
	}

	/** The statement as the local engine reads it. */
	public SqlStatement getStatement() {
		return statement instanceof Insert || statement instanceof Upsert ? new UpsertStatement(statement, parameters) : new SqlStatement(statement);
	}

	/** The table an INSERT or UPSERT writes. */
	public TableName getTable() {
		return TableName.of(statement instanceof Insert ? ((Insert) statement).getTable() : ((Upsert) statement).getTable());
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
