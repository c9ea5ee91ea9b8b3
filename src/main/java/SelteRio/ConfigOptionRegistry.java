package SelteRio;

import java.util.Hashtable;

/**
 * Looks up extra configuration information by property name; no options are registered in this
 * build, so every lookup gives null.
 */
public class ConfigOptionRegistry {
	private static final Hashtable<String, ConfigOption> options = new Hashtable<String, ConfigOption>();

	public static ConfigOption lookup(String key) {
		return key == null ? null : options.get(key.toLowerCase());
	}
}
