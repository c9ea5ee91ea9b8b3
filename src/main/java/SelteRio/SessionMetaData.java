package SelteRio;

/**
 * The SessionMetaData a session creates (declaration; the query path gives it members).
 */
public interface SessionMetaData
{
}
