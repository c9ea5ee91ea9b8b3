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

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	/** Case-sensitive comparison; two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** "true"/"false" in any case, else the default. */
	public static boolean toBoolean(String s, boolean def) {
		if (s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("false"))) {
			return Boolean.parseBoolean(s.trim());
		}
		return def;
	}

	public static boolean contains(String s, String part, boolean ignoreCase) {
		if (s == null || part == null) {
			return false;
		}
		return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
	}

	public static boolean endsWith(String s, String end, boolean ignoreCase) {
		if (s == null || end == null) {
			return false;
		}
		return ignoreCase ? s.toLowerCase().endsWith(end.toLowerCase()) : s.endsWith(end);
	}

	/** The parts between the separator's occurrences, empty ones kept. */
	public static String[] split(String s, String separator) {
		return s.split(java.util.regex.Pattern.quote(separator), -1);
	}

	public static String defaultIfEmpty(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	public static String ifEmpty(String s, String def) {
		return defaultIfEmpty(s, def);
	}

	/** The pattern with each {n} replaced by argument n; quotes are plain text. */
	public static String format(String pattern, Object... args) {
		for (int i = 0; i < args.length; i++) {
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return pattern;
	}

	/** The message of a throwable, or its class name when it has none. */
	public static String getMessage(Throwable t) {
		return ExceptionUtils.getMessage(t);
	}

	public static String messageOf(Throwable t) {
		return ExceptionUtils.getMessage(t);
	}

	public static String getErrorMessage(Throwable t) {
		return ExceptionUtils.getMessage(t);
	}

	// A name without its [brackets], "quotes" or `backquotes` when strip is set.
	public static String normalizeName(String name, boolean strip) {
		return strip && name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0 ? name.substring(1, name.length() - 1) : name;
	}

	// True when both are null or equal ignoring case.
	public static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	// The parts of a comma list, trimmed when asked (for ODataStoredProcedureBuilder).
	public static String[] split(String s, boolean trim) {
		String[] parts = s == null ? new String[0] : s.split(",");
		for (int i = 0; trim && i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	// The values as a list (for ODataStoredProcedureBuilder).
	public static java.util.ArrayList<String> toArrayList(String[] values) {
		return new java.util.ArrayList<String>(java.util.Arrays.asList(values));
	}

	// A key name as an OData key predicate writes it (for ODataStoredProcedureBuilder).
	public static String formatKeyName(String name) {
		return name.trim();
	}

	// LeftFunction: the simple name of an object's class.
	public static String getClassName(Object o) {
		return o.getClass().getSimpleName();
	}

	// LeftFunction: a whole number, or the default when the text is not one.
	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	// NullToEmptyFunction: a value with its outer white space removed.
	public static String normalize(String s) {
		return s.trim();
	}

	// TextFunction: title case ("Hello World") when titleCase is true, else lower case.
	public static String changeCase(String text, boolean titleCase) {
		StringBuilder b = new StringBuilder(text.toLowerCase());
		for (int i = 0; titleCase && i < b.length(); i++) {
			if (i == 0 || Character.isWhitespace(b.charAt(i - 1))) {
				b.setCharAt(i, Character.toUpperCase(b.charAt(i)));
			}
		}
		return b.toString();
	}

	// Copies the values of the settings into the record; existing values are replaced only with overwrite (OAuth sign-in).
	public static void copyProperties(Item from, DataRecord to, boolean overwrite) {
		for (String name : from.getNames()) {
			if (overwrite || to.get(name) == null) {
				to.set(name, from.get(name));
			}
		}
	}

	// Base64 of the text's UTF-8 bytes (OAuth sign-in).
	public static String base64Encode(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	// The text a base64 value stands for; text that is not base64 is returned as it is (OAuth sign-in).
	public static String decode(String s) {
		try {
			return new String(java.util.Base64.getDecoder().decode(s.replaceAll("\\s", "")), java.nio.charset.StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// Every match of the regular expression replaced (OAuth sign-in).
	public static String replaceAll(String s, String regex, String replacement) {
		return s == null ? null : s.replaceAll(regex, replacement);
	}

	// Whether a comma-separated list holds an item (any case); for DeleteCommand.
	public static boolean containsItem(String list, String item) {
		for (String part : list == null ? new String[0] : list.split(",")) {
			if (part.trim().equalsIgnoreCase(item)) {
				return true;
			}
		}
		return false;
	}
}
