/*
 * Holds SSH settings in the base store, connects on the first channel open and tracks open
 * channels. Channels call back through the visitor methods: requestPty stores terminal settings
 * for the next requestChannel, which opens the JSch channel and hands over its streams. doEvents
 * is then called repeatedly to poll the streams and feed their bytes in as packets. disconnect
 * closes the channels and the session so the next open reconnects.
 */
package SelteRio;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * SSH client engine of SshSession over JSch: keeps the connection settings, logs in with the key
 * file, opens channels on the session and pumps their data into them, raising the session events.
 */
class SshEngine extends SshEngineBase implements ChannelVisitor
{
	private final SshSessionListener events;
	/**
	 * Channels opened on this session, in open order; doEvents removes one the server closed.
	 */
	private final List<ChannelBase> channels = new ArrayList<>();
	private Session session;
	/**
	 * Pending terminal settings, in the order term, columns, rows, pixels and modes.
	 */
	private Object[] pty;
	private int requests;

	SshEngine(SshSessionListener events, Object parent)
	{
		super(parent);
		this.events = events;
		put("KeyFile", "");
		put("Retries", 0);
		put("Compress", false);
		put("Username", "");
		put("AuthType", 0);
		put("Hostname", "");
		put("Port", 22);
		put("Proxy", "");
		put("TimeoutMillis", 0);
		put("ConnectTimeout", 0);
	}

	public void setKeyFile(String value) throws ComponentException { put("KeyFile", value); }
	public void setRetries(int value) throws ComponentException { put("Retries", value); }
	public void setCompress(boolean value) throws ComponentException { put("Compress", value); }
	public void setUsername(String value) throws ComponentException { put("Username", value); }
	public void setAuthType(int value) throws ComponentException { put("AuthType", value); }
	public void setHostname(String value) throws ComponentException { put("Hostname", value); }
	public void setPort(int value) throws ComponentException { put("Port", value); }
	public void setProxy(String value) throws ComponentException { put("Proxy", value); }
	public void setTimeoutMillis(int value) throws ComponentException { put("TimeoutMillis", value); }
	public void setConnectTimeout(int value) throws ComponentException { put("ConnectTimeout", value); }

	/** Connects when not yet connected and opens the channel on the session. */
	public void openChannel(ChannelBase channel) throws ComponentException
	{
		// Connects on first use, or again after the session dropped.
		if (session == null || !session.isConnected())
			connect();
		channel.session = this;
		channels.add(channel);
		// The channel gets this engine as its visitor, through which its requestPty and
		// requestChannel calls arrive.
		channel.open(this);
	}

	public void disconnect()
	{
		for (ChannelBase ch : channels)
			if (ch.transport != null)
				ch.transport.disconnect();
		channels.clear();
		if (session != null)
			session.disconnect();
		// Clearing the field makes the next openChannel reconnect.
		session = null;
	}

	private void connect() throws ComponentException
	{
		JSch jsch = new JSch();
		// Attempts run from 0 up to Retries, so Retries 2 gives at most three tries; only a
		// JSchException is retried.
		for (int attempt = 0; ; attempt++)
		{
			try
			{
				// The JSch instance keeps its identities across attempts, so the key is added only
				// once; an empty Passphrase is passed as null.
				if (attempt == 0 && !text("KeyFile").isEmpty())
					jsch.addIdentity(text("KeyFile"), text("Passphrase").isEmpty() ? null : text("Passphrase"));
				Session s = jsch.getSession(text("Username"), text("Hostname"), number("Port"));
				s.setConfig("StrictHostKeyChecking", flag("Strict") ? "yes" : "no");
				String zip = flag("Compress") ? "zlib@openssh.com," + text("CompressionAlgorithms") : "none";
				s.setConfig("compression.s2c", zip);
				s.setConfig("compression.c2s", zip);
				if (!text("CipherAlgorithms").isEmpty())
				{
					s.setConfig("cipher.s2c", text("CipherAlgorithms"));
					s.setConfig("cipher.c2s", text("CipherAlgorithms"));
				}
				if (!text("KexAlgorithms").isEmpty())
					s.setConfig("kex", text("KexAlgorithms"));
				if (!text("Proxy").isEmpty())
				{
					// A Proxy value of host:8080 gives an HTTP proxy on port 8080; a bare host
					// uses port 80.
					String[] hp = text("Proxy").split(":");
					s.setProxy(new ProxyHTTP(hp[0], hp.length > 1 ? Integer.parseInt(hp[1]) : 80));
				}
				s.setTimeout(number("TimeoutMillis"));
				// ConnectTimeout is in seconds: 5 gives 5000 ms.
				s.connect(number("ConnectTimeout") * 1000);
				session = s;
				if (events != null)
					events.onHeader(0, s.getServerVersion(), s.getHostKey().getFingerPrint(jsch));
				return;
			}
			catch (JSchException e)
			{
				if (attempt >= number("Retries"))
					throw new ComponentException(e);
			}
		}
	}

	@Override
	public void requestPty(ChannelBase channel, String term, int columns, int rows, int pixels, String modes)
	{
		pty = new Object[] {term, columns, rows, pixels, modes};
	}

	@Override
	public void requestChannel(RequestableChannel request, String type, String data)
	{
		ChannelBase ch = (ChannelBase) request;
		try
		{
			Channel c = session.openChannel(type);
			if (c instanceof ChannelShell)
			{
				ChannelShell shell = (ChannelShell) c;
				// A shell gets a terminal only when requestPty came first, and a non-empty modes
				// string is converted to bytes for the terminal modes.
				shell.setPty(pty != null);
				if (pty != null)
				{
					shell.setPtyType((String) pty[0], (Integer) pty[1], (Integer) pty[2], (Integer) pty[3], (Integer) pty[3]);
					if (!((String) pty[4]).isEmpty())
						shell.setTerminalMode(ByteUtils.toBytes((String) pty[4]));
				}
				if (ch instanceof SessionChannel)
					shell.setAgentForwarding(((SessionChannel) ch).isForwardingEnabled());
			}
			else if (c instanceof ChannelExec)
				((ChannelExec) c).setCommand(data);
			// Cleared whatever the channel type, so one pty request serves one channel.
			pty = null;
			ch.transport = c;
			ch.in = c.getInputStream();
			ch.err = c.getExtInputStream();
			ch.out = c.getOutputStream();
			c.connect(number("ConnectTimeout") * 1000);
		}
		catch (JSchException | IOException e)
		{
			throw new ChannelException(e);
		}
	}

	/**
	 * Hands the data waiting on each channel to it, error output as extended data type 1; waits a
	 * little when none is waiting. A channel the server closed ends with a ChannelException.
	 */
	public void doEvents()
	{
		if (channels.isEmpty())
			throw new ChannelException(new ComponentException(402, "No channel is open."));
		boolean idle = true;
		// Iterates over a copy because a closed channel is removed inside the loop.
		for (ChannelBase ch : new ArrayList<>(channels))
		{
			try
			{
				if (ch.err != null && ch.err.available() > 0)
				{
					byte[] b = read(ch.err);
					// An error packet holds a 4-byte type 1, a 4-byte length and the bytes, so 3
					// bytes give 11 bytes.
					ch.handleExtendedData(new ChannelPacket(ByteBuffer.allocate(8 + b.length).putInt(1).putInt(b.length).put(b).array()));
					idle = false;
				}
				if (ch.in.available() > 0)
				{
					byte[] b = read(ch.in);
					// A data packet is a 4-byte length followed by the bytes, so 3 bytes give 7
					// bytes.
					ch.handleData(new ChannelPacket(ByteBuffer.allocate(4 + b.length).putInt(b.length).put(b).array()));
					idle = false;
				}
				else if (ch.transport.isClosed())
				{
					// Closure is checked only when no output is waiting, so data already sent is
					// delivered before the channel is dropped.
					channels.remove(ch);
					throw new ChannelException(new ComponentException(402, "The channel was closed by the server."));
				}
			}
			catch (IOException e)
			{
				throw new ChannelException(e);
			}
		}
		// Sleeps 10 ms only when no channel had data, so a polling loop does not spin.
		if (idle)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new ChannelException(e);
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException
	{
		// Sized by available(), then cut to the count read returned.
		byte[] b = new byte[in.available()];
		return java.util.Arrays.copyOf(b, in.read(b));
	}

	String nextRequestId()
	{
		// Pre-increment makes the first id "1".
		return String.valueOf(++requests);
	}

	void fireError(String requestId, int code, String message)
	{
		if (events != null)
			events.onError(code, requestId, message);
	}

	void fireCommandComplete(String requestId, int code, String message, int exitStatus)
	{
		if (events != null)
			events.onEnd(exitStatus, requestId);
	}

	void fireData(String requestId, ChannelBase channel, byte[] data)
	{
		// Output is sent as type 0 and error output as type 1, as in doEvents.
		if (events != null)
			events.onData(0, requestId, channel.getName(), ByteUtils.toText(data));
	}

	void fireErrorData(String requestId, ChannelBase channel, byte[] data)
	{
		if (events != null)
			events.onData(1, requestId, channel.getName(), ByteUtils.toText(data));
	}
}
