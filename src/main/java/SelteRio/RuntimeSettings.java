/*
 * Stores "Name=value" settings in one static map that every instance shares.
 */
package SelteRio;

import java.util.Hashtable;

/**
 * Process-wide runtime switches, applied as "Name=value" text.
 */
public class RuntimeSettings {
	private static final Hashtable<String, String> settings = new Hashtable<String, String>();

	public void apply(String setting) {
		// Splits at the first '=', so "a=b=c" stores key a with value "b=c".
		int eq = setting.indexOf('=');
		settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
	}
}
