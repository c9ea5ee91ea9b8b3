package SelteRio;

/**
 * Chooses the identity provider of a connection and hands it its settings. The Azure AD settings
 * are name=value pairs of the Other property: AzureTenant (default common) and AzureADEndpoint,
 * the sign-in service's address (default https://login.microsoftonline.com).
 */
public class IdentityProviders {

	public static IdentityProvider detect(ConnectionConfig connection) {
		return StringUtils.equalsIgnoreCase(connection.getProperty("authscheme"), "AzureAD") ? IdentityProvider.AZURE_AD : IdentityProvider.NONE;
	}

	public static void applySettings(ConnectionConfig connection, DataRecord settings) {
		settings.set("AzureTenant", "common");
		settings.set("AzureADEndpoint", "https://login.microsoftonline.com");
		String other = connection.getProperty("Other");
		if (other != null) {
			for (String pair : other.split("[;\\r\\n]")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					settings.set(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
	}
}
