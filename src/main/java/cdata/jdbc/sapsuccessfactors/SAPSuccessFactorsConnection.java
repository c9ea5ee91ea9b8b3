package cdata.jdbc.sapsuccessfactors;

import SelteRio.ConnectionContext;
import SelteRio.fib;
import SelteRio.jjb;
import SelteRio.JdbcConnection;
import SelteRio.umb;
import SelteRio.vgb;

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

	public SAPSuccessFactorsConnection(ConnectionContext context) {
		super(context);
	}

	@Override
	protected Statement newStatement(int type, int concurrency, int options) throws SQLException {
		return new SAPSuccessFactorsStatement(this, type, concurrency, options);
	}

	@Override
	protected PreparedStatement newPreparedStatement(String sql, int holdability, int type, int concurrency, int options) throws SQLException {
		return new SAPSuccessFactorsPreparedStatement(sql, this, holdability, type, concurrency, options);
	}

	@Override
	protected ResultSet newResultSet(fib rows) throws SQLException {
		return new SAPSuccessFactorsResultSet(rows, this);
	}

	@Override
	protected ResultSet newSPResultSet(fib rows) throws SQLException {
		return new SAPSuccessFactorsSPResultSet(rows, this);
	}

	@Override
	protected ResultSetMetaData newResultSetMetaData(vgb[] columns, umb info) throws SQLException {
		return new SAPSuccessFactorsResultSetMetaData(this, columns, info);
	}

	@Override
	protected ParameterMetaData newParameterMetaData(List<jjb> params) throws SQLException {
		return new SAPSuccessFactorsPreparedParameterMetaData(params, this);
	}
}
