package SelteRio;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Parses a connection string such as {@code User=a;Password='x;y';Other="k=v"}: ';' separates
 * pairs, and a value in single or double quotes may hold ';' and '=' (a doubled quote stands for
 * one). Keys are returned as written.
 */
public class ConnectionStringParser {

	public static Hashtable<String,String> parse(String text) throws SQLException {
		Hashtable<String,String> pairs = new Hashtable<String,String>();
		int i = 0, n = text.length();
		while (i < n) {
			int eq = text.indexOf('=', i);
			int semi = text.indexOf(';', i);
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				// A part without '=' is allowed only when blank.
				String part = text.substring(i, semi < 0 ? n : semi).trim();
				if (!part.isEmpty()) {
					throw new SQLException("Invalid connection string: no value for '" + part + "'.");
				}
				i = semi < 0 ? n : semi + 1;
				continue;
			}
			String key = text.substring(i, eq).trim();
			i = eq + 1;
			while (i < n && text.charAt(i) == ' ') {
				i++;
			}
			StringBuilder value = new StringBuilder();
			if (i < n && (text.charAt(i) == '\'' || text.charAt(i) == '"')) {
				char quote = text.charAt(i++);
				while (true) {
					if (i >= n) {
						throw new SQLException("Invalid connection string: unclosed quote in the value of '" + key + "'.");
					}
					char c = text.charAt(i++);
					if (c == quote) {
						if (i < n && text.charAt(i) == quote) {
							i++;
						} else {
							break;
						}
					}
					value.append(c);
				}
				semi = text.indexOf(';', i);
				i = semi < 0 ? n : semi + 1;
			} else {
				semi = text.indexOf(';', i);
				value.append(text, i, semi < 0 ? n : semi);
				i = semi < 0 ? n : semi + 1;
			}
			if (!key.isEmpty()) {
				pairs.put(key, value.toString());
			}
		}
		return pairs;
	}
}
