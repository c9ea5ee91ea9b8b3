package SelteRio;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the component engines: the owner object, a lock, the initializing flag, and the named
 * settings that config("Name") reads and config("Name=Value") sets.
 */
public class ComponentBase
{
	static byte[] emptyBuffer = new byte[0];
	public boolean initializing;
	protected final Object lock = new Object();
	protected final Object parent;
	final SocketHelper socketHelper = new SocketHelper();
	boolean useDaemonThreads = true;
	private int logLevel = 1;
	private long bytesTransferred;
	private final Map<String, Object> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public ComponentBase(Object parent)
	{
		this.parent = parent;
	}

	/**
	 * "Name" returns the setting's value as text; "Name=Value" sets it and returns "".
	 */
	public String config(String text) throws ComponentException
	{
		return config(new ConfigEntry(text));
	}

	protected String config(ConfigEntry entry) throws ComponentException
	{
		Object old = settings.get(entry.getName());
		if (old == null)
			throw new ComponentException(201, "Unknown configuration setting: " + entry.getName());
		if (entry.isGet())
			return String.valueOf(old);
		if (old instanceof Boolean)
			put(entry.getName(), entry.getBoolean());
		else if (old instanceof Integer)
			put(entry.getName(), entry.getInt());
		else if (old instanceof Long)
			put(entry.getName(), entry.getLong());
		else
			put(entry.getName(), entry.getString());
		return "";
	}

	/** Stores a setting under its name, which config then answers. */
	protected void put(String name, Object value)
	{
		settings.put(name, value == null ? "" : value);
	}

	protected String text(String name)
	{
		Object v = settings.get(name);
		return v == null ? "" : v.toString();
	}

	protected int number(String name)
	{
		Object v = settings.get(name);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	protected boolean flag(String name)
	{
		return Boolean.TRUE.equals(settings.get(name));
	}

	public void setLogLevel(int level)
	{
		logLevel = level;
	}

	public int getLogLevel()
	{
		return logLevel;
	}

	/** Engines with a listener override this to pass the error on; the base has no one to tell. */
	public void reportError(int code, String message)
	{
	}

	/** Stops the component; the base holds nothing that runs. */
	void stopControl()
	{
	}

	void addBytesTransferred(int count)
	{
		bytesTransferred += count;
	}

	public long getBytesTransferred()
	{
		return bytesTransferred;
	}
}
