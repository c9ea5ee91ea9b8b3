package SelteRio;

import java.sql.Types;

/**
 * The lower-case type name the catalog lists for a SQL type.
 */
public class SqlTypeNames {

	public static String fromType(int sqlType) {
		switch (sqlType) {
		case Types.BIGINT: return "long";
		case Types.INTEGER: return "int";
		case Types.DECIMAL: return "decimal";
		case Types.DOUBLE: return "double";
		case Types.BOOLEAN: return "bool";
		case Types.TIMESTAMP: return "datetime";
		case Types.DATE: return "date";
		case Types.TIME: return "time";
		case Types.VARBINARY: return "binary";
		default: return "string";
		}
	}
}
