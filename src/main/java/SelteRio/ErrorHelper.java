package SelteRio;

/**
 * Builds the engine's errors from a message pattern with {n} placeholders.
 */
public class ErrorHelper
{
	public static String format(String pattern, Object[] args)
	{
		return StringUtils.format(pattern, args);
	}

	public static QueryException create(String code, String pattern, Object[] args)
	{
		return new QueryException(format(pattern, args));
	}

	public static QueryException createException(String code, String pattern, Object[] args)
	{
		return create(code, pattern, args);
	}
}
