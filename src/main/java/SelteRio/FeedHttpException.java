package SelteRio;

import java.io.IOException;

/**
 * An HTTP-level failure while fetching a feed.
 */
public class FeedHttpException extends IOException
{
	public FeedHttpException(String message)
	{
		super(message);
	}
}
