package cdata.jdbc.sapsuccessfactors;

import SelteRio.JdbcConnectionBase;
import SelteRio.StatementParameter;
import SelteRio.JdbcParameterMetaData;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Public JDBC type for prepared-statement parameter metadata; all behaviour comes from JdbcParameterMetaData, and
 * this class only exposes it under the driver's package.
 */
public class SAPSuccessFactorsPreparedParameterMetaData extends JdbcParameterMetaData implements ParameterMetaData {

  /**
    * Base Constructor from List of ColumnMetaData
    */
  public SAPSuccessFactorsPreparedParameterMetaData(List<StatementParameter> params, JdbcConnectionBase conn) throws SQLException {
	// Parameters and connection are passed unchanged to JdbcParameterMetaData.
	super(params, conn);
  }
}
