package SelteRio;

import java.util.List;

/**
 * Reads the rows of a property schema one at a time. Columns: 0 name, 3 default, 4
 * comma-separated choices, 5 description, 6 required, 7 visible; a column a row does not hold
 * reads as "".
 */
public class PropertySchemaReader {
	private final List<String[]> rows;
	private int index = -1;

	PropertySchemaReader(List<String[]> rows) {
		this.rows = rows;
	}

	public boolean next() {
		if (index < rows.size()) {
			index++;
		}
		return index < rows.size();
	}

	public String get(int col) {
		String[] row = rows.get(index);
		return col < row.length ? row[col] : "";
	}

	public boolean isVisible() {
		return !"false".equalsIgnoreCase(get(7));
	}
}
