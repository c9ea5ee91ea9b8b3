package SelteRio;

/**
 * A value with its kind.
 */
class TypedValue {
	final ValueType type;
	final Object value;

	TypedValue(ValueType type, Object value) {
		this.type = type;
		this.value = value;
	}
}
