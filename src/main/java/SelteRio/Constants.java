package SelteRio;

/**
 * Shared values of the local engine.
 */
public class Constants
{
	/** Stored for a value set to NULL, so it can be told apart from a value never set. */
	public static final Object NULL_MARKER = new Object();
}
