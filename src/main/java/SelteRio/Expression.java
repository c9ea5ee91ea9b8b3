package SelteRio;

/**
 * An argument of a procedure call: its name (may start with '@') and, for a literal, its value.
 */
public class Expression {
	protected String name;
	protected TypedValue value;

	public String getName() {
		return name;
	}

	/** This argument when it is a literal, else null. */
	public Expression getConstant() {
		return value == null ? null : this;
	}

	public TypedValue getValue() {
		return value;
	}
}
