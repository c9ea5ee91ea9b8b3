package SelteRio;

import java.util.Hashtable;

/**
 * The objects a write query runs with (the parsed "query", the "connection" to the service, its
 * error parser, its "result"), the connection context, and the record of the statement, which
 * gathers the keys of the entities written.
 */
public class SyncClient
{
	private final ConnectionContext connection;
	private final Hashtable<String, Object> objects = new Hashtable<String, Object>();
	private final DataRecord record = createRecord();

	public SyncClient(ConnectionContext connection)
	{
		this.connection = connection;
	}

	public ConnectionContext getConnection()
	{
		return connection;
	}

	public Object getObject(String name)
	{
		return objects.get(name);
	}

	public void setObject(String name, Object value)
	{
		objects.put(name, value);
	}

	/** A new empty record. */
	public DataRecord createRecord()
	{
		return new MapDataRecord(new RecordStorage());
	}

	/** The record of the statement. */
	public DataRecord getRecord()
	{
		return record;
	}
}
