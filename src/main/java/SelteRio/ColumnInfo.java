package SelteRio;

import java.util.Hashtable;

/**
 * Describes one column of a table: its names, type, traits, the service's annotations
 * (properties) and the driver's attributes (such as other:picklist).
 */
public class ColumnInfo {
	public String name;
	public String technicalName;
	public String description;
	public String typeName;
	public String endpoint;
	public String tableName;
	public String parentName;
	public String baseTableName;
	public String catalogName;
	public String schemaName;
	public String referencedColumn;
	public String referencedTable;
	public String ownerName;
	public String columnSize;
	public Hashtable<String, String> properties;
	public final Hashtable<String, String> attributes = new Hashtable<String, String>();
	public int sqlType;
	public boolean readOnly;
	public boolean required;
	public boolean queryParameter;
	public boolean queryRequired;
	public boolean pseudoColumn;
	public boolean autoIncrement;
	public boolean insertable = true;
	public boolean complementsQuery;
	public boolean primaryKey;
	public boolean nullable = true;

	public String getName() {
		return name;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/** A driver attribute, else a service annotation, or null (for the procedure call builder). */
	public String getProperty(String name) {
		String value = attributes.get(name);
		return value != null || properties == null ? value : properties.get(name);
	}

	public String getTableName() {
		return tableName;
	}

	public int getDataType() {
		return sqlType;
	}

	public boolean isNullable() {
		return nullable;
	}

	/** The column's name at the service, or null for a column the service does not hold. */
	public String getColumnName() {
		return technicalName;
	}

	/** True for a column the service itself holds, so it can be selected, filtered and sorted there. */
	public boolean isServiceColumn() {
		return attributes.containsKey("other:internalcolumnname") && !queryParameter && !pseudoColumn;
	}
}
