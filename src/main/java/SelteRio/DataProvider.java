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

	/** Whether the provider supports a capability (16: delete); writes are off with Readonly set. */
	public boolean supports(int capability)
	{
		return allowsAction(capability);
	}

	public boolean getBoolean(ProviderOption option, boolean defaultValue)
	{
		return StringUtils.toBoolean(getString(option), defaultValue);
	}

	/** A provider option: a connection property of its name, or a name=value entry of the Other property. */
	public String getString(ProviderOption option)
	{
		String value = connection.getProperty(option.name());
		String other = connection.getProperty("Other");
		for (String entry : value != null || other == null ? new String[0] : other.split("[;\\r\\n]"))
			if (entry.indexOf('=') > 0 && entry.substring(0, entry.indexOf('=')).trim().equalsIgnoreCase(option.name()))
				value = entry.substring(entry.indexOf('=') + 1).trim();
		return value;
	}

	/** The options of a statement's source: BULK_DELETE when it names its rows by a subquery of its own table's #Temp table. */
	public String getTableOption(SelectStatement source)
	{
		SelectStatement sub = source.getSubquery();
		return sub != null && sub.select.getFromItem() instanceof net.sf.jsqlparser.schema.Table
				&& TableName.of((net.sf.jsqlparser.schema.Table) sub.select.getFromItem()).getName()
						.equalsIgnoreCase(TableName.of((net.sf.jsqlparser.schema.Table) source.select.getFromItem()).getName() + "#Temp") ? "BULK_DELETE" : "";
	}

	/** A new helper of the given kind (such as DeleteRecordLoader). */
	public Object getService(Class<?> type) throws Exception
	{
		return type.getDeclaredConstructor().newInstance();
	}

	/** Whether a write or schema-changing action is allowed. */
	public boolean allowsAction(int action)
	{
		return !StringUtils.toBoolean(connection.getProperty("Readonly"), false);
	}
}
