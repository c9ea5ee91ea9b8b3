package SelteRio;

/**
 * A data store over one source of a session connection.
 */
class SourceDataStore implements DataStore
{
	private final Object source;

	SourceDataStore(Object source)
	{
		this.source = source;
	}

	Object getSource()
	{
		return source;
	}
}
