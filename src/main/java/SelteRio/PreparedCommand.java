package SelteRio;

/**
 * A command a session prepared from a parsed subquery (declaration).
 */
public interface PreparedCommand
{
}
