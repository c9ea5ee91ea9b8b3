package SelteRio;

/**
 * Describes an SQL data type.
 */
interface DataType {
	String getName();

	int getSqlType();

	int getScale();

	int getMaxLength();

	boolean isAutoIncrement();

	boolean isCaseSensitive();

	boolean isNullable();
}
