package SelteRio;

/**
 * The SQL dialect: date and time values as yyyy-MM-dd HH:mm:ss (as JDBC timestamps read them).
 */
class SqlDialect implements Dialect {
	@Override
	public DateTimeWriter getDateFormatter() {
		return new DateTimeWriter("yyyy-MM-dd HH:mm:ss");
	}
}
