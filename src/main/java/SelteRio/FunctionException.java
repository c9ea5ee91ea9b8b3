package SelteRio;

/**
 * An error of a function call, with the function's name.
 */
public class FunctionException extends Exception {
	private final String function;

	public FunctionException(String function, String message) {
		super(message);
		this.function = function;
	}

	public String getFunction() {
		return function;
	}
}
