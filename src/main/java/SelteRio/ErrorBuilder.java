package SelteRio;

import java.text.MessageFormat;

/**
 * Builds a function's error from a message pattern and its arguments.
 */
final class ErrorBuilder {
	static FunctionException build(String function, String pattern, Object[] args) {
		return new FunctionException(function, MessageFormat.format(pattern, args));
	}
}
