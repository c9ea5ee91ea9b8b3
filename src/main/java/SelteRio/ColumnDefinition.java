package SelteRio;

/**
 * A column a query names.
 */
class ColumnDefinition {
	public String name;
}
