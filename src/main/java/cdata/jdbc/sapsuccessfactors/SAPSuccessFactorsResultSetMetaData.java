package cdata.jdbc.sapsuccessfactors;

import SelteRio.JdbcConnection;
import SelteRio.ResultOrigin;
import SelteRio.ResultColumn;
import SelteRio.JdbcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Base JDBC ResultSetMetaData class
 */
public class SAPSuccessFactorsResultSetMetaData extends JdbcResultSetMetaData implements ResultSetMetaData {
  /**
   * 
   * @param conn
   * @param resCols
   * @param info
   * @throws SQLException
   */
  SAPSuccessFactorsResultSetMetaData(JdbcConnection conn, ResultColumn[] resCols, ResultOrigin info) throws SQLException {
    // Package-private; the connection, result columns and info object are passed to JdbcResultSetMetaData in this
    // order, with no checks here.
    super(conn, resCols, info);
  }
}
