package SelteRio;

/**
 * A named literal argument of a procedure call (@name = value).
 */
public class NamedParameter extends Expression {

	public NamedParameter(String name, TypedValue value) {
		this.name = name;
		this.value = value;
	}
}
