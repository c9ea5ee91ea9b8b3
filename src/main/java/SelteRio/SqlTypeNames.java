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

	/** The SQL type of a type name fromType gives (or "boolean"); VARCHAR for any other. */
	public static int toType(String name) {
		for (int sqlType : new int[] { Types.BIGINT, Types.INTEGER, Types.DECIMAL, Types.DOUBLE, Types.BOOLEAN, Types.TIMESTAMP, Types.DATE, Types.TIME, Types.VARBINARY }) {
			if (fromType(sqlType).equals(name)) {
				return sqlType;
			}
		}
		return "boolean".equals(name) ? Types.BOOLEAN : Types.VARCHAR;
	}
}
