package SelteRio;

/**
 * The kind of a typed value.
 */
enum ValueType {
	DATETIME
}
