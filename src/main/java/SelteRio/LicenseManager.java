package SelteRio;

/**
 * Licence stand-in for the product information: no licence is installed, so there is no serial
 * number and the licence text says so.
 */
public class LicenseManager {

	public static DriverSettings getDefaultSettings() {
		return new DriverSettings();
	}

	public static String getLicenseInfo() {
		return "No license installed.";
	}

	public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] days) throws Exception {
		throw new Exception("No license installed.");
	}
}
