package SelteRio;

/**
 * An error of a function call.
 */
public class FunctionException extends Exception {
	public FunctionException(String function, String message) {
		super(message);
	}
}
