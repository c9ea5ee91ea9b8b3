package SelteRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One feed request: its params (configs by URL key), its body, and the items its parser found.
 */
public class FeedRequest
{
	public final Map<String, Object> params = new HashMap<String, Object>();
	public final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private final FeedBody body = new FeedBody();

	public FeedBody getBody()
	{
		return body;
	}
}
