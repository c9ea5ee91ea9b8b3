package SelteRio;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;

/**
 * Describes one column of a result: its name, the table it comes from, and its SQL type.
 */
public class ResultColumn {
	public String name;
	public String table = "";
	public int sqlType;
	public int size;
	public int precision;
	public int scale;
	public int nullable = ResultSetMetaData.columnNullableUnknown;
	public boolean readOnly = true;

	public ResultColumn(String name, int sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}

	public String getTypeName() {
		try {
			return JDBCType.valueOf(sqlType).getName();
		} catch (IllegalArgumentException e) {
			return "OTHER";
		}
	}
}
