package SelteRio;

/**
 * The kind of write a query prepares.
 */
public enum QueryMode
{
	UPSERT
}
