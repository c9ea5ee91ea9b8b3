package SelteRio;

import java.util.Map;

/**
 * Catalog look-ups of the write queries: a table, its columns, a statement parameter.
 */
public class MetadataHelper
{
	public static TableInfo getTableInfo(SyncClient client, String name, boolean mustExist) throws ServiceException
	{
		try
		{
			return QueryBuilder.findTable(client.getConnection().getMetadata(), name, mustExist);
		}
		catch (DriverException e)
		{
			throw new ServiceException("metadata", e.getMessage());
		}
	}

	/** The columns of a table (the connection has one schema). */
	public static ColumnInfo[] getColumns(SyncClient client, String schema, String name, String table) throws ServiceException
	{
		try
		{
			return client.getConnection().getMetadata().getColumns(name).toArray(new ColumnInfo[0]);
		}
		catch (DriverException e)
		{
			throw new ServiceException("metadata", e.getMessage());
		}
	}

	/** The text of the named parameter (any case), or null. */
	public static String getParameter(Map<String, Object> params, String name)
	{
		for (Map.Entry<String, Object> e : params.entrySet())
			if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null)
				return e.getValue().toString();
		return null;
	}
}
