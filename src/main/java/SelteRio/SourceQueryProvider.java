package SelteRio;

/**
 * A query provider over one source of a session connection.
 */
class SourceQueryProvider implements QueryProvider
{
	private final Object source;

	SourceQueryProvider(Object source)
	{
		this.source = source;
	}

	Object getSource()
	{
		return source;
	}
}
