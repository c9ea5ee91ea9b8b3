/*
 * Base of the channels an SshEngine opens. Incoming packets pass through handleData or
 * handleExtendedData to onData or onErrorData, which report to the owning session under the
 * current request id. Outgoing bytes go to the out stream.
 */
package SelteRio;

import com.jcraft.jsch.Channel;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the channels an SshEngine opens: the session, the command state, and the transport
 * channel and streams the data goes through.
 */
abstract class ChannelBase
{
	static final byte[] EMPTY_BYTES = new byte[0];
	private final String name;
	SshEngine session;
	int state;
	boolean asynchronous;
	ChannelException lastError;
	String requestId = "";
	Channel transport;
	InputStream in;
	InputStream err;
	OutputStream out;

	ChannelBase(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Unlike open, this also clears requestId.
	 */
	public void reset()
	{
		state = 0;
		lastError = null;
		requestId = "";
	}

	public void open(ChannelVisitor visitor)
	{
		state = 0;
		lastError = null;
	}

	public void copyFrom(ChannelBase other)
	{
		asynchronous = other.asynchronous;
	}

	public abstract void start();

	public void onData(byte[] data)
	{
		if (session != null)
			session.fireData(requestId, this, data);
	}

	public void onErrorData(byte[] data)
	{
		if (session != null)
			session.fireErrorData(requestId, this, data);
	}

	public void handleData(ChannelPacket packet)
	{
		onData(packet.readBytes());
	}

	public void handleExtendedData(ChannelPacket packet)
	{
		// Skips the extended-data type code that comes before the payload.
		packet.readInt();
		onErrorData(packet.readBytes());
	}

	public void sendBytes(byte[] data, int offset, int length) throws IOException
	{
		// out stays null until a subclass opens the transport.
		if (out == null)
			throw new IOException("The channel is not open.");
		// Flushing on each call pushes the bytes out at once instead of leaving them buffered.
		out.write(data, offset, length);
		out.flush();
	}

	public void sendData(byte[] data)
	{
		try
		{
			sendBytes(data, 0, data.length);
		}
		catch (IOException e)
		{
			// sendData declares no checked exception, so an IOException is rethrown wrapped in
			// ChannelException.
			throw new ChannelException(e);
		}
	}
}
