package SelteRio;

/**
 * A function of its arguments alone.
 */
abstract class ArgumentFunction {
	public abstract String evaluate(String[] params) throws FunctionException;
}
