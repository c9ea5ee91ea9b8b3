package SelteRio;

/**
 * Unchecked error of a channel, with the code of the ComponentException behind it or 700.
 */
class ChannelException extends RuntimeException
{
	private final int code;

	ChannelException(Exception cause)
	{
		super(cause instanceof ComponentException ? cause.getMessage() : "System error: " + EngineException.messageOf(cause), cause);
		code = cause instanceof ComponentException ? ((ComponentException) cause).getCode() : 700;
	}

	int getCode()
	{
		return code;
	}
}
