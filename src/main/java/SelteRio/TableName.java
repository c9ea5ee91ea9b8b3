package SelteRio;

/**
 * The name of the table a query reads.
 */
public class TableName {
	private final String name;
	private String catalog;
	private String schema;

	public TableName(String name) {
		this.name = name;
	}

	/** A name qualified by its catalog and schema (either may be null). */
	public TableName(String catalog, String schema, String name) {
		this(name);
		this.catalog = catalog;
		this.schema = schema;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}
}
