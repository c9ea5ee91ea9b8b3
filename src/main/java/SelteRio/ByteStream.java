/*
 * Encodes and decodes QUIC variable-length integers. Writes go to an internal growing stream,
 * while reads walk the given array with a cursor.
 */
package SelteRio;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Bytes written or read as QUIC variable-length integers (RFC 9000 section 16).
 */
class ByteStream
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final byte[] in;
	private int pos;

	ByteStream()
	{
		this(new byte[0]);
	}

	ByteStream(byte[] data)
	{
		in = data;
	}

	void writeVarInt(long v)
	{
		// The length is the smallest of 1, 2, 4 or 8 bytes that holds v. For example, 300 takes 2
		// bytes.
		int len = v < 0x40 ? 1 : v < 0x4000 ? 2 : v < 0x40000000L ? 4 : 8;
		int prefix = len == 1 ? 0 : len == 2 ? 0x40 : len == 4 ? 0x80 : 0xC0;
		// Writes the bytes big-endian and ORs the prefix into the first one, so 300 becomes 0x41
		// 0x2C.
		for (int i = len - 1; i >= 0; i--)
			out.write((int) (v >>> (8 * i)) | (i == len - 1 ? prefix : 0));
	}

	void writeBytes(byte[] b)
	{
		out.write(b, 0, b.length);
	}

	long readVarInt()
	{
		int first = in[pos] & 0xFF;
		// The top two bits of the first byte give the length: 00→1, 01→2, 10→4, 11→8.
		int len = 1 << (first >> 6);
		long v = first & 0x3F;
		for (int i = 1; i < len; i++)
			v = (v << 8) | (in[pos + i] & 0xFF);
		pos += len;
		return v;
	}

	byte[] readBytes(int n)
	{
		// Moves the cursor first, then copies the n bytes that lie behind it.
		pos += n;
		return Arrays.copyOfRange(in, pos - n, pos);
	}

	boolean hasMore()
	{
		return pos < in.length;
	}

	byte[] toByteArray()
	{
		return out.toByteArray();
	}
}
