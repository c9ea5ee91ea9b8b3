package SelteRio;

/**
 * Provides queries over a session's source (declaration; the query path gives it members).
 */
public interface QueryProvider
{
}
