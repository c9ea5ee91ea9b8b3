package SelteRio;

/**
 * The session manager under the name the write queries use: clearing drops the session cookie.
 */
public class CookieStore extends SessionManager
{
	private CookieStore(HttpConnection http)
	{
		super(http);
	}

	public static CookieStore forConnection(ServiceConnection connection)
	{
		return new CookieStore((HttpConnection) connection);
	}

	/** Drops the session cookie of the client's connection. */
	public void clear(String cookie, SyncClient context, GeneratorConnection options)
	{
		invalidate(cookie, context.getConnection().getMetadata(), options);
	}
}
