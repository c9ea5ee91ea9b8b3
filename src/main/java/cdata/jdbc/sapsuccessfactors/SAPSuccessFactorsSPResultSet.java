package cdata.jdbc.sapsuccessfactors;

import SelteRio.JdbcProcedureResultSet;
import SelteRio.RowSource;
import SelteRio.JdbcConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base JDBC ResultSet class
 */
public class SAPSuccessFactorsSPResultSet extends JdbcProcedureResultSet implements ResultSet {
  /**
   * @param Rows
   * @param Conn - Parent connection
   * @throws SQLException
   */
  SAPSuccessFactorsSPResultSet(RowSource Rows, JdbcConnection Conn) throws SQLException {
		// Same shape as SAPSuccessFactorsResultSet but built on JdbcProcedureResultSet; package-private, with rows
		// and connection passed to JdbcProcedureResultSet unchanged.
		super(Rows, Conn);
	}
}
