package SelteRio;

/**
 * Sets up the authentication of a request that does not sign in with a user and password: an
 * OAuth access token given to the connection is sent as a bearer token.
 */
public class AuthenticationSetup {

	public static void configure(ConnectionConfig fconn, GeneratorConnection conn, Object session, Object properties) throws ProcessingException {
		String token = fconn.getProperty("OAuthAccessToken");
		if (StringUtils.isNullOrEmpty(token)) {
			throw ConnectionErrors.create("Connection", "No credentials: set User, Password and CompanyId, or an OAuth access token (AuthScheme {0}).", new Object[] { fconn.getProperty("AuthScheme") });
		}
		conn.setProperty("oauthaccesstoken", token);
		conn.setProperty("authscheme", "oauth");
	}
}
