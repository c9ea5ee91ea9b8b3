/*
 * Stores a data type's name, SQL type code, maximum length and scale in final fields and returns
 * them through DataType. By default a subclass is not auto-increment, not case-sensitive and
 * nullable unless it overrides these methods.
 */
package SelteRio;

abstract class AbstractDataType implements DataType {

	private final String name;
	private final int sqlType;
	private final int maxLength;
	private final int scale;

	public AbstractDataType(String name, int sqlType, int maxLength, int scale) {
		this.name = name;
		this.sqlType = sqlType;
		this.maxLength = maxLength;
		this.scale = scale;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public int getSqlType() {
		return sqlType;
	}

	@Override
	public int getScale() {
		return scale;
	}

	@Override
	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public boolean isAutoIncrement() {
		return false;
	}


	@Override
	public boolean isCaseSensitive() {
		return false;
	}


	@Override
	public boolean isNullable() {
		return true;
	}
}
