package SelteRio;

import net.sf.jsqlparser.schema.Table;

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

	/** A name given schema first; the alias is not part of the name. */
	public TableName(String schema, String name, String catalog, String alias) {
		this(catalog, schema, name);
	}

	/** The name of a parsed table, without quotes or brackets. */
	static TableName of(Table table) {
		return new TableName(StringUtils.normalizeName(table.getDatabaseName(), true), StringUtils.normalizeName(table.getSchemaName(), true), StringUtils.normalizeName(table.getName(), true));
	}

	public String getName() {
		return name;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}
}
