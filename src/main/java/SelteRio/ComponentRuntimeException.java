package SelteRio;

/**
 * Unchecked wrapper of a ComponentException, keeping its code and message.
 */
public class ComponentRuntimeException extends RuntimeException
{
	private final int code;

	public ComponentRuntimeException(ComponentException cause)
	{
		super(cause.getMessage(), cause);
		code = cause.getCode();
	}

	public int getCode()
	{
		return code;
	}
}
