package SelteRio;

/**
 * The SQL dialect; it is its own date formatter, writing JDBC timestamp text (yyyy-MM-dd HH:mm:ss).
 */
class SqlDialect implements Dialect {
	@Override
	public SqlDialect getDateFormatter() {
		return this;
	}

	String format(DateTime d) {
		return java.sql.Timestamp.valueOf(d.value).toString();
	}
}
