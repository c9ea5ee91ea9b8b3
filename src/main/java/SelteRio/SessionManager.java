package SelteRio;

/**
 * The service session of an HTTP connection: the cookie and CSRF token sent in place of
 * credentials. Invalidating it makes the next request sign in again.
 */
public class SessionManager {
	private final HttpConnection http;

	protected SessionManager(HttpConnection http) {
		this.http = http;
	}

	public static SessionManager forConnection(HttpConnection http) {
		return new SessionManager(http);
	}

	/** Drops the session cookie and token, so they are not sent again. */
	public void invalidate(String cookie, DriverMetadata metadata, GeneratorConnection settings) {
		if (cookie == null || cookie.equals(http.cookie)) {
			http.cookie = null;
		}
		settings.removeValues("_sapcookie");
		metadata.getConnection().setRuntimeProperty("_sapcookie", null);
		metadata.getConnection().setRuntimeProperty("_sapcsrftoken", null);
	}

	/**
	 * Opens a service session with the connection's credentials: a request carrying
	 * "X-CSRF-Token: Fetch" answers the token and the session cookie, which the connection keeps.
	 */
	public void open(ConnectionContext connection) throws FeedException {
		GeneratorConnection settings = new GeneratorConnection();
		connection.copyPropertiesTo(settings);
		SuccessFactorsConnectionConfigurer.configure(connection, settings);
		settings.addProperty("header:name", "X-CSRF-Token");
		settings.addProperty("header:value", "Fetch");
		String url = settings.getProperty("url");
		HttpConnection.Response response = http.get(settings, (url.endsWith("/") ? url : url + "/") + "$metadata");
		String cookie = response.headers.getOrDefault("set-cookie", java.util.List.of("")).get(0);
		http.cookie = cookie.contains(";") ? cookie.substring(0, cookie.indexOf(';')) : cookie;
		connection.setRuntimeProperty("_sapcookie", http.cookie);
		connection.setRuntimeProperty("_sapcsrftoken", response.headers.getOrDefault("x-csrf-token", java.util.List.of("")).get(0));
	}
}
