package SelteRio;

import java.util.List;

/**
 * The rows a stored procedure returns; the statement hands them out as the connection's
 * stored-procedure result set.
 */
public class ProcedureCursor extends ResultCursor {

	public ProcedureCursor(ResultColumn[] columns, List<Object[]> rows, ResultOrigin info) {
		super(columns, rows, info);
	}
}
