package cdata.jdbc.sapsuccessfactors;

import SelteRio.RowSource;
import SelteRio.JdbcConnection;
import SelteRio.JdbcResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base JDBC ResultSet class
 */
public class SAPSuccessFactorsResultSet extends JdbcResultSet implements ResultSet {
  /**
   * @param Rows
   * @param Conn - Parent connection
   * @throws SQLException
   */
  SAPSuccessFactorsResultSet(RowSource Rows, JdbcConnection Conn) throws SQLException {
		// Package-private, so only classes in this package can create result sets; rows and
		// connection are handed to JdbcResultSet unchanged.
		super(Rows, Conn);
	}
}
