package SelteRio;

/**
 * The StatementHandle a session creates (declaration; the query path gives it members).
 */
public interface StatementHandle
{
}
