package SelteRio;

/**
 * A table a query block reads.
 */
class TableReference {
	private final String name;

	TableReference(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}
}
