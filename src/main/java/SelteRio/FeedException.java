package SelteRio;

/**
 * Error raised while fetching or parsing a feed, with a text code.
 */
public class FeedException extends CommandException
{
	public FeedException(String code, String message)
	{
		super(code, message);
	}
}
