/*
 * Wraps a list of ColumnInfo for lookup by position or by name; the list is held by reference, so
 * the caller's later changes show here.
 */
package SelteRio;

import java.util.List;

/**
 * The columns of a table, by position or name (any case).
 */
public class TableColumns {
	private final List<ColumnInfo> columns;

	public TableColumns(List<ColumnInfo> columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ColumnInfo getColumn(int i) {
		// The position goes straight to List.get, so an index out of range throws
		// IndexOutOfBoundsException.
		return columns.get(i);
	}

	public boolean isKeyColumn(int i) {
		return columns.get(i).primaryKey;
	}

	public String getColumnProperty(int i, String name) {
		return columns.get(i).getProperty(name);
	}

	public ColumnInfo findColumn(String name) {
		// The scan is linear and the first name that matches in any case wins; a null name matches
		// nothing and gives null.
		for (ColumnInfo c : columns) {
			if (c.name.equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	public boolean hasColumn(String name) {
		return findColumn(name) != null;
	}
}
