package SelteRio;

/**
 * Gets an OAuth access token for a connection and keeps it in the context's token store.
 */
public interface AccessTokenProvider {

	void authenticate(AuthenticationContext authContext) throws ProviderException;

	/** The Authorization header to send, or null when the token store carries the token. */
	String getAuthorizationHeader();
}
