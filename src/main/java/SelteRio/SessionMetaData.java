package SelteRio;

/**
 * The metadata of a session (tables, columns) as the engine reads it (declaration; the query path gives it members).
 */
public interface SessionMetaData
{
}
