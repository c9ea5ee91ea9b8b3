package SelteRio;

import java.sql.ParameterMetaData;
import java.sql.Types;

/**
 * Describes one statement parameter: its SQL type, mode and nullability.
 */
public class StatementParameter {
	public String name;
	public int sqlType = Types.VARCHAR;
	public int mode = ParameterMetaData.parameterModeIn;
	public int nullable = ParameterMetaData.parameterNullableUnknown;

	public StatementParameter(String name, int sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}
}
