package SelteRio;

/**
 * How a query language writes its values: dates through its date formatter.
 */
interface Dialect {
	SqlDialect getDateFormatter();
}
