package SelteRio;

/**
 * What the connection lets statements do: with Readonly set, no write or schema change is allowed.
 */
public class DataProvider
{
	private final DriverConnection connection;

	DataProvider(DriverConnection connection)
	{
		this.connection = connection;
	}

	/** Whether a write or schema-changing action is allowed. */
	public boolean allowsAction(int action)
	{
		return !StringUtils.toBoolean(connection.getProperty("Readonly"), false);
	}
}
