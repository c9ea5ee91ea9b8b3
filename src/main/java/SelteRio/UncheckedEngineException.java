package SelteRio;

/**
 * Wrapper of an EngineException rethrown by the facades, keeping its code and message.
 */
public class UncheckedEngineException extends RuntimeException
{
	private final int code;

	public UncheckedEngineException(EngineException cause)
	{
		super(cause.getMessage(), cause);
		code = cause.getCode();
	}

	public int getCode()
	{
		return code;
	}
}
