/*
 * Builds JDBC column metadata from the result's column descriptions by copying each column's name,
 * type, sizes and nullability into the base row-set metadata. Schema and catalog come from the
 * result origin, and the table name comes from the origin only when the column lacks one.
 */
package SelteRio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * The driver's JDBC result set metadata, filled from the result's column descriptions.
 */
public class JdbcResultSetMetaData extends RowSetMetaDataImpl implements ResultSetMetaData {

	public JdbcResultSetMetaData(JdbcConnection conn, ResultColumn[] columns, ResultOrigin info) throws SQLException {
		// The base class rejects a count of zero or less, so an empty result leaves the count
		// unset.
		if (columns.length > 0) {
			setColumnCount(columns.length);
		}
		for (int i = 1; i <= columns.length; i++) {
			ResultColumn col = columns[i - 1];
			setColumnName(i, col.name);
			setColumnLabel(i, col.name);
			setColumnType(i, col.sqlType);
			setColumnTypeName(i, col.getTypeName());
			// The base setters reject negative numbers, so a negative size, precision or scale is
			// stored as 0.
			setColumnDisplaySize(i, Math.max(0, col.size));
			setPrecision(i, Math.max(0, col.precision));
			setScale(i, Math.max(0, col.scale));
			setNullable(i, col.nullable);
			setTableName(i, col.table.isEmpty() && info != null && info.table != null ? info.table : col.table);
			setSchemaName(i, info != null && info.schema != null ? info.schema : "");
			setCatalogName(i, info != null && info.catalog != null ? info.catalog : "");
			// Only the nine numeric types listed below count as signed.
			setSigned(i, isNumeric(col.sqlType));
			setSearchable(i, true);
		}
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		// BOOLEAN columns report java.lang.Boolean; every other type uses the base class's
		// mapping.
		return getColumnType(column) == Types.BOOLEAN ? Boolean.class.getName() : super.getColumnClassName(column);
	}

	private static boolean isNumeric(int type) {
		switch (type) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}
}
