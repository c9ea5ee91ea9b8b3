package SelteRio;

/**
 * An expression that cannot be run.
 */
class ExpressionException extends Exception {
	ExpressionException(String message) {
		super(message);
	}
}
