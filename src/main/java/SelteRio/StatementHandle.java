package SelteRio;

/**
 * A handle on a statement or result a session creates (declaration).
 */
public interface StatementHandle
{
}
