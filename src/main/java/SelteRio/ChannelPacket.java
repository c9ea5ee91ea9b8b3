package SelteRio;

import java.nio.ByteBuffer;

/**
 * Channel data in SSH wire form: uint32 values and strings of a uint32 length and the bytes.
 */
class ChannelPacket
{
	private final ByteBuffer data;

	ChannelPacket(byte[] data)
	{
		this.data = ByteBuffer.wrap(data);
	}

	int readInt()
	{
		return data.getInt();
	}

	byte[] readBytes()
	{
		byte[] b = new byte[data.getInt()];
		data.get(b);
		return b;
	}
}
