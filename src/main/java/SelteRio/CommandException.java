package SelteRio;

/**
 * Checked error of a command, with a text code such as "rsb:remote_feed_call".
 */
public class CommandException extends Exception
{
	private final String code;

	public CommandException(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
