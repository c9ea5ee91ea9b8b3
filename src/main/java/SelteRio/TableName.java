package SelteRio;

/**
 * The name of the table a query reads.
 */
public class TableName {
	private final String name;

	public TableName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
