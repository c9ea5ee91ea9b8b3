package SelteRio;

/**
 * A table of the connection's catalog as the engine reads it.
 */
public interface TableInfo
{
	String getName();
}
