package SelteRio;

/**
 * The SQL type (java.sql.Types) of an Edm type name.
 */
public class ODataTypes {
	private static final TypeMapper TYPES = new TypeMapper();

	public static int toSqlType(String edmType, Object options) {
		return TYPES.sqlTypeOf(edmType);
	}
}
