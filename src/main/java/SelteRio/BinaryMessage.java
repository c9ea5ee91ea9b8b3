package SelteRio;

import java.nio.ByteBuffer;

/**
 * A typed binary message: a 4-byte length of what follows, a 1-byte message type, then the body.
 */
class BinaryMessage
{
	private int messageType;
	private byte[] body = new byte[0];

	void setMessageType(int type)
	{
		messageType = type;
	}

	void setBody(byte[] body)
	{
		this.body = body;
	}

	byte[] getBody()
	{
		return body;
	}

	public byte[] toBytes()
	{
		return ByteBuffer.allocate(5 + body.length).putInt(1 + body.length).put((byte) messageType).put(body).array();
	}

	public void fromBytes(byte[] msg)
	{
		ByteBuffer b = ByteBuffer.wrap(msg);
		body = new byte[b.getInt() - 1];
		messageType = b.get() & 0xFF;
		b.get(body);
	}
}
