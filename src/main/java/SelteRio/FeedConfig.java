package SelteRio;

/**
 * Per-URL settings of a feed request, kept in the request's params under FeedUtils.key(url).
 */
public class FeedConfig
{
	/** HTTP method; POST and PUT send the request body. */
	public String method;

	public FeedConfig(String method)
	{
		this.method = method;
	}
}
