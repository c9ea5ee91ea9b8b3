package SelteRio;

/**
 * One sign-in of a connection: the connection's properties and HTTP client, the token store the
 * token goes to, and the settings handed to an identity provider.
 */
public class AuthenticationContext implements ConnectionConfig {
	private final ConnectionContext connection;
	private final OAuthTokenStore tokenStore;
	private final DataRecord properties = new MapDataRecord(new RecordStorage());

	public AuthenticationContext(ConnectionContext connection, OAuthTokenStore tokenStore) {
		this.connection = connection;
		this.tokenStore = tokenStore;
	}

	public String getProperty(String name) {
		return connection.getProperty(name);
	}

	public HttpConnection getHttpOptions() {
		return connection.getHttp();
	}

	public DataRecord getProperties() {
		return properties;
	}

	public OAuthTokenStore getTokenStore() {
		return tokenStore;
	}

	public void copyPropertiesTo(GeneratorConnection settings) {
		connection.copyPropertiesTo(settings);
	}
}
