/*
 * Pairs a parsed statement with the connection that runs it and the values bound to its ?
 * parameters, which the executor reads back through the getters.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement to run on a connection, with the values of its ? parameters.
 */
public class QueryRequest {
	private final DriverConnection connection;
	private final QueryStatement statement;
	private List<Object> parameters = new ArrayList<Object>();

	public QueryRequest(DriverConnection connection, QueryStatement statement) {
		this.connection = connection;
		this.statement = statement;
	}

	public DriverConnection getConnection() {
		return connection;
	}

	public QueryStatement getStatement() {
		return statement;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	/**
	 * A null list is replaced by an empty one, so getParameters never returns null.
	 */
	public void setParameters(List<Object> parameters) {
		this.parameters = parameters == null ? new ArrayList<Object>() : parameters;
	}
}
