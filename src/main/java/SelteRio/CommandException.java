package SelteRio;

/**
 * Checked error of a command, with a text code such as "rsb:remote_feed_call".
 */
public class CommandException extends ProviderException
{
	public CommandException(String code, String message)
	{
		super(code, message);
	}
}
