package SelteRio;

/**
 * The driver's name for the shared text helpers, with the masking it applies to logged values.
 */
public class TextUtil extends StringUtils {
	static final String MASK = "********";

	public static String getProperty(String name, String def) {
		return getSystemProperty(name, def);
	}

	/** The mask in place of a non-empty value whose key is one of the sensitive names. */
	public static String maskSensitive(String key, String value, String[] names) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		for (String name : names) {
			if (name.equalsIgnoreCase(key)) {
				return MASK;
			}
		}
		return value;
	}

	/** The UTF-8 bytes of a text; null stays null. */
	public static byte[] toBytes(String text) {
		return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
