package SelteRio;

/**
 * Compares SQL names: case-insensitive, with [..], ".." and `..` quotes removed.
 */
final class SqlNames {

	static boolean sameName(String a, String b) {
		return a != null && b != null && unquote(a).equalsIgnoreCase(unquote(b));
	}

	static String unquote(String name) {
		return name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0 ? name.substring(1, name.length() - 1) : name;
	}
}
