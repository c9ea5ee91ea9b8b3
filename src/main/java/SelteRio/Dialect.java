package SelteRio;

/**
 * How a query language writes its values.
 */
interface Dialect {
	DateTimeWriter getDateFormatter();
}
