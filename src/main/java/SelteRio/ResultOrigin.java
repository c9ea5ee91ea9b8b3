package SelteRio;

/**
 * Where a result comes from: its catalog, schema and table.
 */
public class ResultOrigin {
	public final String catalog;
	public final String schema;
	public final String table;

	public ResultOrigin(String catalog, String schema, String table) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
	}
}
