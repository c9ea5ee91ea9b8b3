/*
 * Wraps an SshEngine and relays each of its session callbacks to an optional SshEventListener;
 * when no listener is set, the callbacks do nothing. The constructor creates the engine with this
 * object as listener, and also as processor unless another one is given, then sets defaults for
 * strict mode, credentials, retries, compression, algorithms, host, port, proxy and timeouts while
 * the engine is marked as initializing. decrypt passes through to the engine and turns its checked
 * exception into a runtime one.
 */
package SelteRio;

public class SshSession implements SshSessionListener
{
	private SshEngine engine = null;
	/**
	 * May be null; every callback checks for null before forwarding.
	 */
	private SshEventListener listener = null;
	
	public SshSession()
	{
		// Both shorter constructors chain to the full one, passing null for the missing arguments.
		this(null);
	}
	public SshSession(SshEventListener listener)
	{
		this(listener, null);
	}
	public SshSession(SshEventListener listener, Object processor)
	{
		this.listener = listener;
		try 
		{
			engine = new SshEngine(this, (processor != null) ? processor : this);
			// The initializing flag wraps the default setters and is cleared afterwards even if a
			// setter throws, because ComponentException is caught and ignored.
			engine.initializing = true;
			engine.setStrict(false);
			// The key file, passphrase, username, key exchange list, hostname and proxy all start
			// as empty strings.
			engine.setKeyFile("");
			engine.setRetries(0);
			engine.setCompress(false);
			engine.setPassphrase("");
			engine.setUsername("");
			engine.setAuthType(2);
			// Compression algorithms are listed as none then zlib, while compression itself starts
			// switched off.
			engine.setCompressionAlgorithms("none,zlib");
			// Ciphers are given as one comma-separated list of algorithm names.
			engine.setCipherAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,aes256-cbc,aes192-cbc,aes128-cbc,3des-ctr,3des-cbc,blowfish-cbc,arcfour256,arcfour128,arcfour,cast128-cbc,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
			engine.setKexAlgorithms("");
			engine.setHostname("");
			// 22 is the standard SSH port.
			engine.setPort(22);
			engine.setProxy("");
			engine.setTimeoutMillis(0);
			engine.setConnectTimeout(60);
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
	public void onStatus(int session, String message)
	{
		if(listener != null)
		{
			listener.onStatus(session, message);
		}
	}
	@Override
	public void onName(String serverName, int serverVersion, String serverVendor)
	{
		if(listener != null)
		{
			listener.onName(serverName, serverVersion, serverVendor);
		}
	}
	@Override
	public void onFileEntry(String groupName, String entryName, boolean isDirectory, long size, String createdDate, boolean selected)
	{
		if(listener != null)
		{
			listener.onFileEntry(groupName, entryName, isDirectory, size, createdDate, selected);
		}
	}
	@Override
	public void onEnd(int session, String status)
	{
		if(listener != null)
		{
			listener.onEnd(session, status);
		}
	}
	@Override
	public void onMessage(int session, String subSystem, String message)
	{
		if(listener != null)
		{
			listener.onMessage(session, subSystem, message);
		}
	}
	@Override
	public void onData(int session, String action, String subSystem, String data)
	{
		if(listener != null)
		{
			listener.onData(session, action, subSystem, data);
		}
	}
	@Override
	public void onError(int session, String errorCode, String message)
	{
		if(listener != null)
		{
			listener.onError(session, errorCode, message);
		}
	}
	@Override
	public void onBlock(String[] blocks)
	{
		if(listener != null)
		{
			listener.onBlock(blocks);
		}
	}
	@Override
	public void onChunk(String chunkName, String chunkPath, String created, String[] blocks, boolean selected)
	{
		if(listener != null)
		{
			listener.onChunk(chunkName, chunkPath, created, blocks, selected);
		}
	}
	@Override
	public void onBytes(byte[] inputBuffer, String definedType, String dataCollectionPath, String prefix, String prefixAttribute, String prefixType, boolean[] attribute)
	{
		if(listener != null)
		{
			listener.onBytes(inputBuffer, definedType, dataCollectionPath, prefix, prefixAttribute, prefixType, attribute);
		}
	}
	@Override
	public void onPath(String path)
	{
		if(listener != null)
		{
			listener.onPath(path);
		}
	}
	@Override
	public void onHeader(int session, String header, String hash)
	{
		if(listener != null)
		{
			listener.onHeader(session, header, hash);
		}
	}
	@Override
	public void onRecord(int session, String subSystem, String action, long channelId, int statusCode, byte[] byteData, boolean[] size)
	{
		if(listener != null)
		{
			listener.onRecord(session, subSystem, action, channelId, statusCode, byteData, size);
		}
	}
}
