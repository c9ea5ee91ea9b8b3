package SelteRio;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Helpers the driver uses for its URL text and its errors.
 */
public class DriverHelper {

	/**
	 * Undoes %XX escapes in the connection-string part of a URL; a '+' stays a plus sign, so a
	 * password may hold one. A malformed escape throws IllegalArgumentException.
	 */
	public static String decode(String text) {
		if (text == null || text.indexOf('%') < 0) {
			return text;
		}
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	public static SQLException toSQLException(String message) {
		return new SQLException(message);
	}
}
