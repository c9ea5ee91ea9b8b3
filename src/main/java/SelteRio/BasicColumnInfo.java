package SelteRio;

/**
 * A column description built from its parts, with the label it is shown under.
 */
class BasicColumnInfo extends ColumnInfo {
	public final String label;

	BasicColumnInfo(int ordinal, String catalog, String schema, String table, String baseTable, String name, String label, int sqlType,
			int precision, int size, int scale, int radix, boolean key, boolean readOnly, boolean autoIncrement, boolean nullable,
			boolean searchable, boolean caseSensitive, boolean required, Object typeInfo, Object defaultValue, Object remarks) {
		this.tableName = table;
		this.name = name;
		this.label = label != null ? label : name;
		this.sqlType = sqlType;
		this.columnSize = String.valueOf(size);
		this.readOnly = readOnly;
		this.nullable = nullable;
	}
}
