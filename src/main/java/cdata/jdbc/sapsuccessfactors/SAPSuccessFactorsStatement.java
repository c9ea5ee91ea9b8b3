package cdata.jdbc.sapsuccessfactors;

import SelteRio.JdbcStatement;
import SelteRio.JdbcConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base JDBC Statement class
 */
public class SAPSuccessFactorsStatement extends JdbcStatement implements Statement {
  /** 
   * Constructor for JDBC base statement class
   * @param conn - Connection that created this statement
   * @param iResultSetType - Result set type
   * @param iResultSetConcurrency - Result set concurrency
   * @throws SQLException
   */
  public SAPSuccessFactorsStatement(JdbcConnection conn, int iResultSetType, int iResultSetConcurrency, int options) throws SQLException {
    // The holdability CLOSE_CURSORS_AT_COMMIT is inserted as the second argument to JdbcStatement. Callers cannot choose it; the
    // other arguments are passed through in order.
    super(conn, ResultSet.CLOSE_CURSORS_AT_COMMIT, iResultSetType, iResultSetConcurrency, options);
  }
}
