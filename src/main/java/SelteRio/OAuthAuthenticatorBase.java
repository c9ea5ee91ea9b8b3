package SelteRio;

/**
 * Base of a sign-in: the connection, request settings seeded from its properties, and the token
 * store.
 */
public abstract class OAuthAuthenticatorBase {
	protected AuthenticationContext connection;
	protected GeneratorConnection properties;
	protected OAuthTokenStore session;

	protected void initialize(AuthenticationContext authContext) {
		connection = authContext;
		properties = new GeneratorConnection();
		authContext.copyPropertiesTo(properties);
		session = authContext.getTokenStore();
	}
}
