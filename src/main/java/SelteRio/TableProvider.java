package SelteRio;

/**
 * Finds the local tables of a handler by name.
 */
public interface TableProvider
{
	TESTTable lookupTable(TableName table) throws Exception;
}
