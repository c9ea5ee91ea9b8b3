package SelteRio;

/**
 * Base of a data session's context: its connection, query provider and two data stores.
 */
abstract class SessionContextBase
{
	public abstract ConnectionConfig getConnection();

	public abstract QueryProvider getQueryProvider();

	public abstract DataStore getSecondaryStore();

	public abstract DataStore getPrimaryStore();
}
