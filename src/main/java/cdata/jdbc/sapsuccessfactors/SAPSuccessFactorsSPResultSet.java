package cdata.jdbc.sapsuccessfactors;

import SelteRio.agc;
import SelteRio.fib;
import SelteRio.JdbcConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base JDBC ResultSet class
 */
public class SAPSuccessFactorsSPResultSet extends agc implements ResultSet {
  /**
   * @param Rows
   * @param Conn - Parent connection
   * @throws SQLException
   */
  SAPSuccessFactorsSPResultSet(fib Rows, JdbcConnection Conn) throws SQLException {
		// Same shape as SAPSuccessFactorsResultSet but built on agc; package-private, with rows
		// and connection passed to agc unchanged.
		super(Rows, Conn);
	}
}
