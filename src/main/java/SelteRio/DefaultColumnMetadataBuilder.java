package SelteRio;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the columns of the service's tables from its $metadata: for each entity set named by the
 * input TableName (all sets without one) it collects the columns of the entity type and the
 * types it extends, writes a row per column and records the columns in the connection's catalog.
 * A column name already listed for a table is not listed again.
 */
public abstract class DefaultColumnMetadataBuilder {
	protected DriverConnection connection;
	protected ConnectionSettings settings;
	/** Driver attributes (other:...) of the column being added next. */
	protected final Item columnAttributes = new Item();
	protected boolean systemColumnsEnabled = true;
	protected boolean inheritedColumnsEnabled = true;
	private ResponseWriter writer;
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	public void prepare(Command cmd) throws CommandException {
		connection = cmd.connection;
		settings = new ConnectionSettings();
		((ConnectionContext) connection).copyPropertiesTo(settings);
		writer = new ResponseWriter(cmd.output);
	}

	public void listColumns(Command cmd) throws Exception {
		ServiceMetadata metadata = ServiceMetadata.get(connection, settings);
		String wanted = cmd.input.get("TableName");
		boolean found = false;
		for (String set : metadata.entitySets.keySet()) {
			if (wanted != null && !set.equalsIgnoreCase(wanted)) {
				continue;
			}
			found = true;
			columns.clear();
			collectColumns(writer, cmd, "SAPSuccessFactors", metadata.entitySets.get(set), cmd.operation, OutputLevel.COLUMNS, set);
			// Every column names the entity a write addresses, and the namespace of its type.
			for (ColumnInfo c : columns) {
				c.attributes.put("other:entityname", set);
				c.attributes.put("other:schemanamespace", metadata.entitySets.get(set).namespace);
			}
			connection.getMetadata().putColumns(set, columns);
		}
		if (wanted != null && !found) {
			throw new QueryException("The table '" + wanted + "' does not exist.");
		}
	}

	protected void collectColumns(ResponseWriter responseWriter, Command cmd, String currEntityDbName, EntityInfo currEntity, Operation op, OutputLevel outputLevel, String endpoint) throws CommandException {
		if (currEntity.superEntity != null && inheritedColumnsEnabled) {
			addInheritedColumns(responseWriter, currEntityDbName, currEntity, endpoint, new ArrayList<ColumnInfo>(), currEntity.superEntity);
		}
		addEntityColumns(responseWriter, currEntityDbName, currEntity, op, outputLevel, endpoint);
	}

	/** Adds the columns of the type an entity extends, and of the types that one extends. */
	protected void addInheritedColumns(ResponseWriter responseWriter, String currEntityDbName, EntityInfo currEntity, String currEntityName, List<ColumnInfo> currSysCols, EntityInfo superEntity) throws CommandException {
		if (superEntity.superEntity != null) {
			addInheritedColumns(responseWriter, currEntityDbName, superEntity, currEntityName, currSysCols, superEntity.superEntity);
		}
		addEntityColumns(responseWriter, currEntityDbName, superEntity, null, OutputLevel.COLUMNS, currEntityName);
	}

	/** Adds a column for each property of the entity type itself. */
	protected void addEntityColumns(ResponseWriter responseWriter, String currEntityDbName, EntityInfo currEntity, Operation op, OutputLevel outputLevel, String endpoint) throws CommandException {
		for (ColumnInfo p : currEntity.properties) {
			ColumnInfo c = new ColumnInfo();
			c.name = p.name;
			c.technicalName = p.technicalName;
			c.description = p.description;
			c.typeName = p.typeName;
			c.sqlType = p.sqlType;
			c.columnSize = p.columnSize;
			c.nullable = p.nullable;
			c.primaryKey = p.primaryKey;
			c.properties = p.properties;
			c.attributes.putAll(p.attributes);
			c.endpoint = endpoint;
			c.tableName = endpoint;
			c.catalogName = currEntityDbName;
			c.schemaName = currEntityDbName;
			c.parentName = op == null ? null : op.parentName;
			addColumn(c);
		}
	}

	/** Lists a column with the attributes set for it, and writes its row. */
	protected void addColumn(ColumnInfo c) throws CommandException {
		for (String name : columnAttributes.getNames()) {
			c.attributes.put(name, columnAttributes.get(name));
		}
		columnAttributes.removeValues("*");
		for (ColumnInfo listed : columns) {
			if (listed.name.equalsIgnoreCase(c.name)) {
				return;
			}
		}
		columns.add(c);
		Item row = new Item();
		row.set("ColumnName", c.name);
		row.set("TableName", c.tableName);
		row.set("IsKey", String.valueOf(c.primaryKey));
		row.set("SystemDataType", c.typeName != null ? c.typeName : JDBCType.valueOf(c.sqlType).getName());
		row.set("IsReadOnly", String.valueOf(c.readOnly));
		row.set("Description", c.description);
		writer.write(row);
	}
}
