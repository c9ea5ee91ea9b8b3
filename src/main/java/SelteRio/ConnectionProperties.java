package SelteRio;

/**
 * The properties of a connection as a metadata loader reads them (names in any case), with the
 * catalog and schema its objects are listed under.
 */
public class ConnectionProperties extends GeneratorConnection {

	public boolean getBoolean(String name, boolean dflt) {
		return StringUtils.toBoolean(get(name), dflt);
	}

	public String getSchemaName() {
		return get("SchemaName");
	}

	public String getCatalogName() {
		return get("CatalogName");
	}
}
