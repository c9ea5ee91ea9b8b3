package SelteRio;

/**
 * Helpers for reporting exceptions.
 */
public class ExceptionUtils {

	/** The message of a throwable, or its class name when it has none. */
	public static String getMessage(Throwable t) {
		return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
	}
}
