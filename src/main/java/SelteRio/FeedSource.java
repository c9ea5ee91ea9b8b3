package SelteRio;

/**
 * A source that fetches a feed for a request and fills the request's items.
 */
public interface FeedSource
{
	void fetch(FeedRequest request, boolean loopDone) throws FeedException;
}
