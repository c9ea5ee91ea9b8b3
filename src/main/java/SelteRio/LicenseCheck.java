package SelteRio;

/**
 * Licence stand-in: no runtime key is installed on this build, and it refuses every key it is
 * asked to validate. It makes no key and lets no key pass.
 */
public class LicenseCheck {

	/** No runtime key is installed, so nothing is found. */
	public static String findRuntimeKey(int product, Class<?> cls, int[] out) {
		return null;
	}

	/** Returns 0 only for a valid key; this stand-in answers 1 (refused) for every key. */
	public static int validateRuntimeKey(int product, Object context, String key) {
		return 1;
	}
}
