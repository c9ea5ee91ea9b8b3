package SelteRio;

/**
 * Builds the errors of a connection's settings.
 */
public class ConnectionErrors {

	public static ProcessingException create(String category, String format, Object[] args) {
		return new ProcessingException(category, StringUtils.format(format, args));
	}
}
