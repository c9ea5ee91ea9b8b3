package SelteRio;

/**
 * A store of a session's data (declaration; the query path gives it members).
 */
public interface DataStore
{
}
