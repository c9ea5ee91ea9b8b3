package SelteRio;

/**
 * A table of the service as a request builder sees it: its catalog, schema and attributes
 * (other:TableHref, the entity set's address).
 */
public class TableInfo {
	private final MetadataTable table;

	public TableInfo(MetadataTable table) {
		this.table = table;
	}

	public String getName() {
		return table.getName();
	}

	public String getProperty(String name) {
		return table.getAttribute(name);
	}

	public String getCatalog() {
		return table.getAttribute("CatalogName");
	}

	public String getSchema() {
		return table.getAttribute("SchemaName");
	}
}
