package SelteRio;

/**
 * Holds the language the driver's messages use.
 */
public class Localization {
	private static String language = "en";

	public static void setLanguage(String lang) {
		language = lang;
	}

	public static String getLanguage() {
		return language;
	}
}
