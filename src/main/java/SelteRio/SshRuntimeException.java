package SelteRio;

/**
 * Unchecked wrapper of a ComponentException raised by the SSH engines.
 */
public class SshRuntimeException extends RuntimeException
{
	private final int code;

	public SshRuntimeException(ComponentException cause)
	{
		super(cause.getMessage(), cause);
		code = cause.getCode();
	}

	public int getCode()
	{
		return code;
	}
}
