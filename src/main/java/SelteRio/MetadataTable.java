package SelteRio;

import java.util.Hashtable;

/**
 * A table of the connection's catalog, with its attributes (such as other:TableHref, the entity
 * set's address).
 */
public class MetadataTable implements TableInfo {
	private final String name;
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();

	public MetadataTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getCatalog() {
		return getAttribute("CatalogName");
	}

	public String getSchema() {
		return getAttribute("SchemaName");
	}

	public String getProperty(String name) {
		return getAttribute(name);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
}
