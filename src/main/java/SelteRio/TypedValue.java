package SelteRio;

/**
 * A literal value with its kind; a NULL has no text.
 */
public class TypedValue {
	final ValueType type;
	final String value;

	public TypedValue(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}

	public ValueType getType() {
		return type;
	}

	/** The text of the value, or dflt for a NULL. */
	public String asString(String dflt) {
		return type == ValueType.NULL || value == null ? dflt : value;
	}
}
