package SelteRio;

/**
 * Base of the stores that track entries.
 */
public interface BaseStore
{
}
