package cdata.jdbc.sapsuccessfactors;

import SelteRio.JdbcConnection;
import SelteRio.JdbcPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Base JDBC PreparedStatement class
 */
public class SAPSuccessFactorsPreparedStatement extends JdbcPreparedStatement implements PreparedStatement {
  /**
   * Constructor for PreparedStatement
   * @param psql SQL string with place holder(s)
   * @throws SQLException
   */
  public SAPSuccessFactorsPreparedStatement(String psql, JdbcConnection connection, int holdability, int resultSetType, int resultSetConcurrency, int options) throws SQLException {
    // Adds nothing of its own; the SQL text, connection and all four int settings go to JdbcPreparedStatement in the
    // same order they were received.
    super(psql, connection, holdability, resultSetType, resultSetConcurrency, options);
  }
}
