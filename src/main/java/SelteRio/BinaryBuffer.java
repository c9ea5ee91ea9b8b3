/*
 * Writes big-endian ints into its own growing output, and reads them from a separate wrapped
 * array. The two sides never share bytes.
 */
package SelteRio;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Big-endian ints written to or read from a byte buffer.
 */
class BinaryBuffer
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteBuffer in;

	/**
	 * With no data, readInt throws BufferUnderflowException.
	 */
	BinaryBuffer()
	{
		in = ByteBuffer.allocate(0);
	}

	BinaryBuffer(byte[] data)
	{
		in = ByteBuffer.wrap(data);
	}

	void writeInt(int v)
	{
		out.writeBytes(ByteBuffer.allocate(4).putInt(v).array());
	}

	int readInt()
	{
		return in.getInt();
	}

	byte[] toByteArray()
	{
		return out.toByteArray();
	}
}
