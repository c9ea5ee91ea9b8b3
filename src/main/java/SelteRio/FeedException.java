package SelteRio;

/**
 * Error raised while fetching or parsing a feed, with a text code. The engine's request errors
 * extend it.
 */
public class FeedException extends CommandException
{
	public FeedException(String code, String message)
	{
		super(code, message);
	}
}
