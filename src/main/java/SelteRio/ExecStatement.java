package SelteRio;

/**
 * A procedure call (EXEC name @p = value, ...): the procedure and its arguments.
 */
public class ExecStatement {
	private final TableName procedure;
	private final SqlList parameters;

	public ExecStatement(TableName procedure, SqlList parameters) {
		this.procedure = procedure;
		this.parameters = parameters;
	}

	public TableName getProcedureReference() {
		return procedure;
	}

	public String getProcedureName() {
		return procedure.getName();
	}

	public SqlList getParameters() {
		return parameters;
	}
}
