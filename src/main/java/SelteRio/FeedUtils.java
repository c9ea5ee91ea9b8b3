package SelteRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Helpers for feed requests: the params key of a URL's config and the body's form encoding.
 */
final class FeedUtils
{
	private FeedUtils()
	{
	}

	static String key(String url)
	{
		return "feedconfig:" + url;
	}

	/** The body as application/x-www-form-urlencoded text. */
	static String serialize(FeedBody body)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : body.entrySet())
		{
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
