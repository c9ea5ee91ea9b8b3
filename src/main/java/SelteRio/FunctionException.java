package SelteRio;

/**
 * A statement could not be evaluated (a parameter not bound, a column not found).
 */
public class FunctionException extends DriverException
{
	public FunctionException(String code, String message)
	{
		super(code, message);
	}
}
