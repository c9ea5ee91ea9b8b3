package SelteRio;

/**
 * The CursorHandle a session creates (declaration; the query path gives it members).
 */
public interface CursorHandle
{
}
