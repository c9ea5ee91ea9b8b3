package SelteRio;

/**
 * Engine of SshChannel: keeps the local and remote ends of a forwarded port beside the shared SSH
 * settings.
 */
class SshChannelEngine extends SshEngineBase
{
	SshChannelEngine(SshChannelListener events, Object parent)
	{
		super(parent);
		put("LocalHost", "");
		put("LocalPort", 0);
		put("RemoteHost", "");
		put("RemotePort", 0);
	}

	public void setLocalHost(String value) throws ComponentException { put("LocalHost", value); }
	public void setLocalPort(int value) throws ComponentException { put("LocalPort", value); }
	public void setRemoteHost(String value) throws ComponentException { put("RemoteHost", value); }
	public void setRemotePort(int value) throws ComponentException { put("RemotePort", value); }
}
