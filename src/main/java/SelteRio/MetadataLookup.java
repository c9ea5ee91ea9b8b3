package SelteRio;

/**
 * Finds a table and its columns in the catalog of the request's connection.
 */
public class MetadataLookup {

	private static DriverMetadata metadata(RequestContext request) {
		return ((ProviderConnection) request.getAttribute("connection")).getContext().getMetadata();
	}

	/** The table of that name, or null (an error when required). */
	public static TableInfo findTable(RequestContext request, String name, boolean required) throws ProviderException {
		try {
			MetadataTable table = metadata(request).getTable(name);
			if (table == null && required) {
				throw new MetadataException("The table '" + name + "' does not exist.");
			}
			return table;
		} catch (DriverException e) {
			throw new MetadataException(e);
		}
	}

	public static TableColumns getColumns(RequestContext request, String table) throws ProviderException {
		try {
			return new TableColumns(metadata(request).getColumns(table));
		} catch (DriverException e) {
			throw new MetadataException(e);
		}
	}

	/** The columns of a table; the connection has one catalog and schema. */
	public static TableColumns getColumnsInSchema(RequestContext request, String catalog, String schema, String table) throws ProviderException {
		return getColumns(request, table);
	}
}
