package SelteRio;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;

/**
 * The rows of a result, read forward one at a time, with the columns that describe them. A
 * statement that changes data gives a row source with no columns and its update count.
 */
public class fib {
	private final vgb[] columns;
	private final umb info;
	private final Iterator<Object[]> rows;
	private final int updateCount;
	private Object[] current;

	public fib(vgb[] columns, Iterable<Object[]> rows, umb info) {
		this.columns = columns;
		this.rows = rows.iterator();
		this.info = info;
		this.updateCount = -1;
	}

	public fib(int updateCount) {
		this.columns = new vgb[0];
		this.rows = Collections.emptyIterator();
		this.info = null;
		this.updateCount = updateCount;
	}

	public vgb[] getColumns() {
		return columns;
	}

	public umb getInfo() {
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
