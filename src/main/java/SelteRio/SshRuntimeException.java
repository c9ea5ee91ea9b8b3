package SelteRio;

/**
 * Unchecked wrapper of a ComponentException raised by the SSH engines.
 */
public class SshRuntimeException extends ComponentRuntimeException
{
	public SshRuntimeException(ComponentException cause)
	{
		super(cause);
	}
}
