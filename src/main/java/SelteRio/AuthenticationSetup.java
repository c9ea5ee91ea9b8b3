package SelteRio;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets up the authentication of a request that does not sign in with a user and password: an
 * OAuth access token is sent as a bearer token. For AuthScheme OAuthSAML2, OAuthClient and AzureAD
 * the token is got by SuccessFactorsOAuthAuthenticator unless one is given or still valid:
 * InitiateOAuth OFF uses OAuthAccessToken when given, else signs in and keeps the token for the
 * connection; GETANDREFRESH keeps it in the OAuthSettingsLocation file, reuses it there and gets a
 * new one when it has expired; REFRESH does the same but needs a token to start from (given or in
 * the file).
 */
public class AuthenticationSetup {
	private static final Map<ConnectionConfig, OAuthTokenStore> stores = Collections.synchronizedMap(new WeakHashMap<ConnectionConfig, OAuthTokenStore>());

	public static void configure(ConnectionConfig fconn, GeneratorConnection conn, Object session, Object properties) throws ProcessingException {
		if (fconn instanceof AuthenticationContext) {
			// the settings of the sign-in itself, which sends its own credentials
			return;
		}
		String token = fconn.getProperty("OAuthAccessToken");
		String scheme = fconn.getProperty("AuthScheme");
		String initiate = StringUtils.defaultIfEmpty(fconn.getProperty("InitiateOAuth"), "OFF");
		boolean signIn = "OAuthSAML2".equalsIgnoreCase(scheme) || "OAuthClient".equalsIgnoreCase(scheme) || "AzureAD".equalsIgnoreCase(scheme);
		if (signIn && (StringUtils.isNullOrEmpty(token) || !initiate.equalsIgnoreCase("OFF"))) {
			try {
				token = signIn((ConnectionContext) fconn, token, initiate);
			} catch (ProviderException e) {
				throw e instanceof ProcessingException ? (ProcessingException) e : new ProcessingException(e.getCode(), e.getMessage());
			}
		}
		if (StringUtils.isNullOrEmpty(token)) {
			throw ConnectionErrors.create("Connection", "No credentials: set User, Password and CompanyId, or an OAuth access token (AuthScheme {0}).", new Object[] { fconn.getProperty("AuthScheme") });
		}
		conn.setProperty("oauthaccesstoken", token);
		conn.setProperty("authscheme", "oauth");
	}

	/** The connection's valid token, got anew when there is none or it has expired. */
	private static String signIn(ConnectionContext connection, String given, String initiate) throws ProviderException {
		OAuthTokenStore store = tokenStore(connection);
		synchronized (store) {
			if (initiate.equalsIgnoreCase("REFRESH") && StringUtils.isNullOrEmpty(store.getValue("oauthaccesstoken"))) {
				throw new ProviderException("Connection", "InitiateOAuth=REFRESH needs an OAuthAccessToken or a token saved at OAuthSettingsLocation.");
			}
			if (!store.isValid()) {
				new SuccessFactorsOAuthAuthenticator().authenticate(new AuthenticationContext(connection, store));
			}
			return store.getValue("oauthaccesstoken");
		}
	}

	/** The token store of the connection: the OAuthSettingsLocation file unless InitiateOAuth is OFF, seeded with a given token. */
	static OAuthTokenStore tokenStore(ConnectionContext connection) throws ProviderException {
		synchronized (stores) {
			OAuthTokenStore store = stores.get(connection);
			if (store == null) {
				File file = null;
				if (!StringUtils.defaultIfEmpty(connection.getProperty("InitiateOAuth"), "OFF").equalsIgnoreCase("OFF")) {
					String appData = StringUtils.defaultIfEmpty(System.getenv("APPDATA"), System.getProperty("user.home"));
					file = new File(StringUtils.defaultIfEmpty(connection.getProperty("OAuthSettingsLocation"), "OAuthSettings.txt")
							.replace("%APPDATA%", appData).replace('\\', File.separatorChar));
				}
				store = new OAuthTokenStore(file);
				String given = connection.getProperty("OAuthAccessToken");
				if (StringUtils.isNullOrEmpty(store.getValue("oauthaccesstoken")) && !StringUtils.isNullOrEmpty(given)) {
					store.setValue("oauthaccesstoken", given);
					store.setValue("expiresin", connection.getProperty("OAuthExpiresIn"));
					store.setValue("oauthtokentimestamp", connection.getProperty("OAuthTokenTimestamp"));
				}
				stores.put(connection, store);
			}
			return store;
		}
	}
}
