package SelteRio;

import java.sql.SQLException;

/**
 * Root of the driver's JDBC connection: the open connection context and the closed state.
 */
public abstract class JdbcConnectionBase {
	protected final ConnectionContext context;
	protected boolean closed;

	protected JdbcConnectionBase(ConnectionContext context) {
		this.context = context;
	}

	public ConnectionContext getContext() {
		return context;
	}

	protected void checkOpen() throws SQLException {
		if (closed) {
			throw new SQLException("The connection is closed.");
		}
	}
}
