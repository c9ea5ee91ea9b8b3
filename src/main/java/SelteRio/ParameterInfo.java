package SelteRio;

/**
 * A parameter or result column of a procedure: the row the procedure lister wrote for it.
 * Its mode is 1 for an input and 6 for a result column.
 */
public class ParameterInfo {
	private final Item row;

	public ParameterInfo(Item row) {
		this.row = row;
	}

	public String getName() {
		return row.get("ParameterName");
	}

	/** The property, or null when it is not set. */
	public String getProperty(String name) {
		return row.get(name);
	}

	public int getParameterMode() {
		return "IN".equalsIgnoreCase(row.get("Direction")) ? 1 : 6;
	}
}
