package SelteRio;

/**
 * A function of a value and further arguments.
 */
abstract class ValueArgumentFunction {
	public abstract String evaluate(String value, String[] values) throws FunctionException;
}
