package SelteRio;

/**
 * The service session of an HTTP connection: the cookie sent in place of credentials.
 */
public class SessionManager {
	private final HttpConnection http;

	private SessionManager(HttpConnection http) {
		this.http = http;
	}

	public static SessionManager forConnection(HttpConnection http) {
		return new SessionManager(http);
	}

	/** Drops the session cookie, so it is not sent again. */
	public void invalidate(String cookie, DriverMetadata metadata, GeneratorConnection settings) {
		if (cookie == null || cookie.equals(http.cookie)) {
			http.cookie = null;
		}
		settings.removeValues("_sapcookie");
	}
}
