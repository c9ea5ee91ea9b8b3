package SelteRio;

import java.sql.SQLException;

/**
 * The result set of a stored procedure: the same forward-only reading as a query's result.
 */
public class JdbcProcedureResultSet extends JdbcResultSet {

	public JdbcProcedureResultSet(RowSource rows, JdbcConnection conn) throws SQLException {
		super(rows, conn);
	}
}
