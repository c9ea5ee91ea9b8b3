/*
 * Wraps an SshChannelEngine and relays each of its channel callbacks to an optional
 * SshChannelHandler; when no handler is set, the callbacks do nothing. The constructor creates the
 * engine with this object as listener, and also as processor unless another one is given, then
 * applies default settings while the engine is marked as initializing. decrypt passes through to
 * the engine and turns its checked exception into a runtime one.
 */
package SelteRio;

public class SshChannel implements SshChannelListener
{
	private SshChannelEngine engine = null;
	/**
	 * May be null; every callback checks for null before forwarding.
	 */
	private SshChannelHandler listener = null;
	
	public SshChannel()
	{
		// Both shorter constructors chain to the full one, passing null for the missing arguments.
		this(null);
	}
	public SshChannel(SshChannelHandler listener)
	{
		this(listener, null);
	}
	public SshChannel(SshChannelHandler listener, Object processor)
	{
		this.listener = listener;
		try 
		{
			engine = new SshChannelEngine(this, (processor != null) ? processor : this);
			// The initializing flag wraps the default setters and is cleared afterwards even if a
			// setter throws, because ComponentException is caught and ignored.
			engine.initializing = true;
			engine.setStrict(false);
			engine.setLocalPort(0);
			engine.setLocalHost("");
			engine.setRemotePort(0);
			engine.setRemoteHost("");
		} 
		catch (ComponentException ignore) {}
		engine.initializing = false;
	}
	public String decrypt(String data)
	{
		try
		{
			return engine.decryptString(data);
		}
		catch(ComponentException ex)
		{
			// The unchecked wrapper means callers of decrypt need not declare ComponentException.
			throw new SshRuntimeException(ex);
		}
	}
	@Override
	public void onEntry(String groupName, String entryName, int size, String createdDate)
	{
		if(listener != null)
		{
			listener.onEntry(groupName, entryName, size, createdDate);
		}
	}
	@Override
	public void onServerInfo(String serverName, String serverVersion, String serverVendor)
	{
		if(listener != null)
		{
			listener.onServerInfo(serverName, serverVersion, serverVendor);
		}
	}
	@Override
	public void onReady()
	{
		if(listener != null)
		{
			listener.onReady();
		}
	}
	@Override
	public void onEntryUpdate(String groupName, String entryName, int size, String createdDate)
	{
		if(listener != null)
		{
			listener.onEntryUpdate(groupName, entryName, size, createdDate);
		}
	}
	@Override
	public void onStatus(int size, String status)
	{
		if(listener != null)
		{
			listener.onStatus(size, status);
		}
	}
	@Override
	public void onChannelMessage(String channelId, String message)
	{
		if(listener != null)
		{
			listener.onChannelMessage(channelId, message);
		}
	}
	@Override
	public void onRequest(String hash, String action, String attachment, String context)
	{
		if(listener != null)
		{
			listener.onRequest(hash, action, attachment, context);
		}
	}
	@Override
	public void onHeader(String header, String data, String grouping)
	{
		if(listener != null)
		{
			listener.onHeader(header, data, grouping);
		}
	}
	@Override
	public void onData(String header, String data, String grouping)
	{
		if(listener != null)
		{
			listener.onData(header, data, grouping);
		}
	}
	@Override
	public void onGroup(String group)
	{
		if(listener != null)
		{
			listener.onGroup(group);
		}
	}
	@Override
	public void onTypedData(String header, String data, String grouping, String type)
	{
		if(listener != null)
		{
			listener.onTypedData(header, data, grouping, type);
		}
	}
	@Override
	public void onHostKey(int count, String fingerprint, int keysize, String key, String groups, String type, String name, int identity)
	{
		if(listener != null)
		{
			listener.onHostKey(count, fingerprint, keysize, key, groups, type, name, identity);
		}
	}
}
