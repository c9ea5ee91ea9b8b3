/*
 * Plugs the driver's own JDBC classes into the factory hooks of JdbcConnection: statements and
 * prepared statements, result sets for queries and for stored procedures, and result and parameter
 * metadata. Each factory hands this connection to the object it builds, so that object can reach
 * back to the connection.
 */
package cdata.jdbc.sapsuccessfactors;

import SelteRio.ConnectionContext;
import SelteRio.RowSource;
import SelteRio.StatementParameter;
import SelteRio.JdbcConnection;
import SelteRio.ResultOrigin;
import SelteRio.ResultColumn;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * The JDBC connection of the SAP SuccessFactors driver; it creates the driver's statement,
 * result set and metadata classes for its base.
 */
public class SAPSuccessFactorsConnection extends JdbcConnection implements Connection {

	/**
	 * Passes the context straight to the base class, since this class keeps no fields of its own.
	 */
	public SAPSuccessFactorsConnection(ConnectionContext context) {
		super(context);
	}

	@Override
	protected Statement newStatement(int type, int concurrency, int options) throws SQLException {
		return new SAPSuccessFactorsStatement(this, type, concurrency, options);
	}

	@Override
	protected PreparedStatement newPreparedStatement(String sql, int holdability, int type, int concurrency, int options) throws SQLException {
		// Unlike the other factories, this one takes the SQL text first and the connection second.
		return new SAPSuccessFactorsPreparedStatement(sql, this, holdability, type, concurrency, options);
	}

	@Override
	protected ResultSet newResultSet(RowSource rows) throws SQLException {
		return new SAPSuccessFactorsResultSet(rows, this);
	}

	@Override
	protected ResultSet newSPResultSet(RowSource rows) throws SQLException {
		// Used for stored-procedure results, while newResultSet serves the other results; both
		// wrap the same RowSource type.
		return new SAPSuccessFactorsSPResultSet(rows, this);
	}

	@Override
	protected ResultSetMetaData newResultSetMetaData(ResultColumn[] columns, ResultOrigin info) throws SQLException {
		return new SAPSuccessFactorsResultSetMetaData(this, columns, info);
	}

	@Override
	protected ParameterMetaData newParameterMetaData(List<StatementParameter> params) throws SQLException {
		return new SAPSuccessFactorsPreparedParameterMetaData(params, this);
	}
}
