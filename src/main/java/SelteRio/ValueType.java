package SelteRio;

/**
 * The kind of a literal value.
 */
public enum ValueType {
	STRING, NULL, DATETIME
}
