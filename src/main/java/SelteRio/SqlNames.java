package SelteRio;

/**
 * Compares SQL names: case-insensitive, with [..], ".." and `..` quotes removed.
 */
final class SqlNames {

	static boolean sameName(String a, String b) {
		return a != null && b != null && QueryService.unquote(a).equalsIgnoreCase(QueryService.unquote(b));
	}
}
