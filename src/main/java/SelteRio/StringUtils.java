package SelteRio;

/**
 * Static text helpers shared by the driver and its engine.
 */
public class StringUtils {

	/** A system property, or the default when it is unset or cannot be read. */
	public static String getSystemProperty(String name, String def) {
		try {
			return System.getProperty(name, def);
		} catch (SecurityException e) {
			return def;
		}
	}

	/** Null-safe, case-insensitive comparison: two nulls are equal. */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** The text of a value: byte arrays as UTF-8, everything else through toString. */
	public static String asString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
		}
		return value.toString();
	}
}
