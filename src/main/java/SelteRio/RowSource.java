package SelteRio;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;

/**
 * The rows of a result, read forward one at a time, with the columns that describe them. A
 * statement that changes data gives a row source with no columns and its update count.
 */
public class RowSource {
	private final ResultColumn[] columns;
	private final ResultOrigin info;
	private final Iterator<Object[]> rows;
	private final int updateCount;
	private Object[] current;

	public RowSource(ResultColumn[] columns, Iterable<Object[]> rows, ResultOrigin info) {
		this.columns = columns;
		this.rows = rows.iterator();
		this.info = info;
		this.updateCount = -1;
	}

	public RowSource(int updateCount) {
		this.columns = new ResultColumn[0];
		this.rows = Collections.emptyIterator();
		this.info = null;
		this.updateCount = updateCount;
	}

	public ResultColumn[] getColumns() {
		return columns;
	}

	public ResultOrigin getInfo() {
		return info;
	}

	/** The rows changed, or -1 for a query. */
	public int getUpdateCount() {
		return updateCount;
	}

	public boolean next() throws SQLException {
		current = rows.hasNext() ? rows.next() : null;
		return current != null;
	}

	/** The value of a column of the current row, counted from 0. */
	public Object getValue(int index) throws SQLException {
		if (current == null) {
			throw new SQLException("There is no current row.");
		}
		return current[index];
	}

	public void close() throws SQLException {
		current = null;
	}
}
