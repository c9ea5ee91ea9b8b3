package SelteRio;

/**
 * The PreparedCommand a session creates (declaration; the query path gives it members).
 */
public interface PreparedCommand
{
}
