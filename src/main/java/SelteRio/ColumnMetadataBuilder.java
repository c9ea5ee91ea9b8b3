package SelteRio;

import java.sql.Types;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Column metadata builder for the SuccessFactors OData service.
 */
public class ColumnMetadataBuilder extends DefaultColumnMetadataBuilder implements ColumnMetadataHandler {
	
	/* Column labels already used for the current entity */
	private HashSet<String> usedLabels = new HashSet<String>();
	
	/**
	 * Connection settings are applied after the default preparation and before columns are listed.
	 */
	@Override
	public void execute(Command cmd) throws CommandException {
		/* Call the default implementation to set up a number of defaults */
		super.prepare(cmd);
		SuccessFactorsConnectionConfigurer.configure(this.connection, this.settings);
		try {
			super.listColumns(cmd);
		} catch (Exception e) {
			if (this.connection.getLogger() != null) {
				this.connection.getLogger().log(5, "[SAPSF]|[ListColumns]", StringUtils.messageOf(e));
			}
			// A 401 anywhere in the message, matched without regard to case, becomes a dedicated
			// unauthorized error; any other failure becomes a 500 carrying the original message.
			if (StringUtils.contains(StringUtils.messageOf(e), "401 Unauthorized", false))	// There is a specific message for 401 response
				throw new UnauthorizedException("401", "401 Unauthorized");
			else								// Generic message containing whatever came back from the service
				throw new ServiceException("500", StringUtils.messageOf(e));
		}
	}
	
	/**
	 * Check and extract additional API information, such as whether a column is updateable
	 * @param c the column
	 */
	@Override
	protected void addColumn(ColumnInfo c) throws CommandException {
		if (c.properties != null) {
			// A missing flag counts as true, so only an explicit false restricts the column.
			if (!StringUtils.toBoolean(c.properties.get("sortable"), true)) {
				this.columnAttributes.set("other:supportsorderby", "false");
			}
			if (!StringUtils.toBoolean(c.properties.get("visible"), true)) {
				this.columnAttributes.set("other:supportsselect", "false");
			}
			if (!StringUtils.toBoolean(c.properties.get("filterable"), true)) {
				this.columnAttributes.set("other:supportsfilter", "false");
			}
			// Set up column aliases only if UseDisplayNames is true
			if (StringUtils.toBoolean(this.settings.get("usedisplaynames"), false) && !StringUtils.isEmpty(c.properties.get("label"))) {
				c.name = c.properties.get("label");
				// Labels are compared ignoring case; a repeat label takes the technical name as a
				// suffix, e.g. "Name" twice gives "Name_lastName".
				if (this.usedLabels.contains(c.name.toLowerCase())) {
					// Label has been used before, so append the technical name
					c.name += "_" + c.technicalName;
				}
				this.usedLabels.add(c.name.toLowerCase());
			}
			// Read-only requires both creatable and updatable (sap:updatable) to be explicitly false.
			if (!StringUtils.toBoolean(c.properties.get("creatable"), true) && !StringUtils.toBoolean(c.properties.get("updatable"), true)) {
				// This column can't be created or updated, so mark it read-only
				c.readOnly = true;
			}
			if (StringUtils.toBoolean(this.settings.get("UsePicklistDisplayNames"), false) && !StringUtils.isEmpty(c.properties.get("picklist"))) {
				// Create an additional column showing the label for a picklist value
				this.addLabelColumn(c);
				this.columnAttributes.set("other:picklist", c.properties.get("picklist"));
			}
			
			c.required = StringUtils.toBoolean(c.properties.get("required"), false);
			
		}
		super.addColumn(c);
	}
	
	/**
	 * For the specified current entity, obtain the full list of columns by recursing through parent
	 * entities.
	 * 
	 * @param responseWriter the response writer
	 * @param cmd the command
	 * @param currEntityDbName database name that the current entity belongs to
	 * @param currEntity current entity for which to obtain list of columns
	 * @param op the operation
	 * @param outputLevel the output level in effect when the list command is executed
	 * @param endpoint the endpoint of the entity
	 */
	@Override
	protected void collectColumns(ResponseWriter responseWriter, Command cmd, String currEntityDbName, EntityInfo currEntity, Operation op, OutputLevel outputLevel, String endpoint) throws CommandException {
		// Clear known column labels for new entity 
		this.usedLabels.clear();

		// Parent columns are collected first, so inherited columns precede the entity's own.
		if (currEntity.superEntity != null) {
			this.collectColumns(responseWriter, cmd, currEntityDbName, currEntity.superEntity, op, outputLevel, endpoint);
		}

		this.addSystemParameters(endpoint, op.parentName, endpoint);
		this.addEntityColumns(responseWriter, currEntityDbName, currEntity, op, outputLevel, endpoint);
		
	}

	/**
	 * Adds the date, purge type, record status and version query parameters as columns.
	 */
	private void addSystemParameters(String currEntity, String parent, String endpoint) throws CommandException {
		
		// All six parameters share this one table, so changing it affects every one of them.
		Hashtable h = new Hashtable();
		h.put("sortable", "false");
		h.put("filterable", "false");
	
		ColumnInfo c = new ColumnInfo();
		c.description = "Use the asOfDate parameter to query a single record that is effective on a specific date.";
		c.typeName = "Edm.Date";
		c.sqlType = Types.DATE;
		c.endpoint = endpoint;
		c.name = "AsOfDate";
		c.tableName = currEntity;
		c.queryParameter = true;
		c.parentName = parent;
		c.properties = h;
		c.readOnly = true;
		c.required = false;
		c.queryRequired = false;
		this.addColumn(c);
		

		c = new ColumnInfo();
		c.description = "Use the fromDate parameter to query records that are effective after a specific date.";
		c.typeName = "Edm.Date";
		c.sqlType = Types.DATE;
		c.endpoint = endpoint;
		c.name = "FromDate";
		c.tableName = currEntity;
		c.queryParameter = true;
		c.parentName = parent;
		c.properties = h;
		c.readOnly = true;
		c.required = false;
		c.queryRequired = false;

		this.addColumn(c);
		

		c = new ColumnInfo();
		c.description = "Use the toDate parameter to query records that are effective before a specific date.";
		c.typeName = "Edm.Date";
		c.sqlType = Types.DATE;
		c.endpoint = endpoint;
		c.name = "ToDate";
		c.tableName = currEntity;
		c.queryParameter = true;
		c.parentName = parent;
		c.properties = h;
		c.readOnly = true;
		c.required = false;
		c.queryRequired = false;

		this.addColumn(c);
		

		// PurgeType is a pseudo column, not a query parameter, unlike the rest.
		c = new ColumnInfo();
		c.description = "PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.";
		c.typeName = "Edm.String";
		c.sqlType = Types.VARCHAR;
		c.endpoint = endpoint;
		c.name = "PurgeType";
		c.tableName = currEntity;
		c.queryParameter = false;
		c.parentName = parent;
		c.properties = h;
		c.required = false;
		c.queryRequired = false;
		c.pseudoColumn = true;
		c.technicalName = "CData."+c.name;

		this.addColumn(c);
		

		c = new ColumnInfo();
		c.description = "Use the recordStatus parameter to query normal, pending, or pending history data of an MDF entity.";
		c.typeName = "Edm.String";
		c.sqlType = Types.VARCHAR;
		c.endpoint = endpoint;
		c.name = "RecordStatus";
		c.tableName = currEntity;
		c.queryParameter = true;
		c.parentName = parent;
		c.properties = h;
		c.queryRequired = false;
		c.technicalName = "CData."+c.name;

		this.addColumn(c);
		
		
		c = new ColumnInfo();
		c.description = "Use the versionId parameter to query a specific version of a pending record.";
		c.typeName = "Edm.String";
		c.sqlType = Types.VARCHAR;
		c.endpoint = endpoint;
		c.name = "VersionId";
		c.tableName = currEntity;
		c.queryParameter = true;
		c.parentName = parent;
		c.properties = h;
		c.queryRequired = false;
		c.technicalName = "CData."+c.name;

		this.addColumn(c);
		
	}
	

	/**
	 * Adds the system parameters for the entity when enabled, then adds the inherited columns.
	 * 
	 * @param responseWriter the response writer
	 * @param currEntityDbName database name that the current entity belongs to
	 * @param currEntity current entity for which to obtain list of columns
	 * @param currEntityName name of the current entity
	 * @param currSysCols the system columns of the current entity
	 * @param superEntity the parent entity
	 * @throws CommandException
	 */
	@Override
	protected void addInheritedColumns(ResponseWriter responseWriter, String currEntityDbName, EntityInfo currEntity, 
		String currEntityName, List<ColumnInfo> currSysCols, EntityInfo superEntity) throws CommandException {
		
		// System parameters are added a second time for inherited columns only when both system
		// and inherited columns are enabled.
		if (this.systemColumnsEnabled && this.inheritedColumnsEnabled) {
			this.addSystemParameters(currEntityName, currEntity.parentName, currEntityName);
		}

		super.addInheritedColumns(responseWriter, currEntityDbName, currEntity, currEntityName, currSysCols, superEntity);
	
	}
	
	/**
	 * Adds a read-only column holding the display label of a picklist column.
	 */
	private void addLabelColumn(ColumnInfo col) throws CommandException {
		
		ColumnInfo c = new ColumnInfo();
		// Named after the column's final name, which may already carry a display label.
		String labelName = col.name + "_label";
		c.name = labelName;
		c.sqlType = Types.VARCHAR;
		c.columnSize = StringUtils.asString(this.connection.getTypeMapper().getDefaultSize(Types.VARCHAR));
		c.technicalName = labelName;
		c.autoIncrement = false;
		c.required = false;
		c.readOnly = true;
		c.insertable = false;
		c.queryRequired = false;
		c.complementsQuery = false;
		c.primaryKey = false;
		c.endpoint = col.endpoint;
		c.tableName = col.tableName;
		c.baseTableName = col.baseTableName;
		c.catalogName = col.catalogName;
		c.parentName = col.parentName;
		c.schemaName = col.schemaName;
		c.referencedColumn = col.referencedColumn;
		c.referencedTable = col.referencedTable;
		c.ownerName = col.ownerName;
		this.addColumn(c);
	}
	
}
