package SelteRio;

import java.util.List;

/**
 * The rows a query returns, read forward, with their columns.
 */
public class ResultCursor extends RowSource {

	public ResultCursor(ResultColumn[] columns, List<Object[]> rows, ResultOrigin info) {
		super(columns, rows, info);
	}

	public ResultCursor(int updateCount) {
		super(updateCount);
	}

	/** The value of a column of the current row, counted from 0: the name the cursors use for getValue. */
	public Object getColumnValue(int index) throws java.sql.SQLException {
		return getValue(index);
	}
}
