package SelteRio;

/**
 * A handle on a cursor a session creates (declaration).
 */
public interface CursorHandle
{
}
