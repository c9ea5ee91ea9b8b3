package SelteRio;

import java.util.Arrays;

/**
 * The bytes received so far, kept to the last 64 KiB once each chunk has been examined.
 */
class ByteAccumulator
{
	private static final int LIMIT = 65536;
	private byte[] data = new byte[0];

	void clear()
	{
		data = new byte[0];
	}

	void append(byte[] chunk)
	{
		byte[] n = Arrays.copyOf(data, data.length + chunk.length);
		System.arraycopy(chunk, 0, n, data.length, chunk.length);
		data = n;
	}

	byte[] getBytes()
	{
		return data;
	}

	/** The chunk has been examined: drops the oldest bytes beyond the limit. */
	void consume(byte[] chunk)
	{
		if (data.length > LIMIT)
			data = Arrays.copyOfRange(data, data.length - LIMIT, data.length);
	}

	static boolean endsWith(byte[] data, byte[] suffix)
	{
		return data.length >= suffix.length
			&& Arrays.equals(data, data.length - suffix.length, data.length, suffix, 0, suffix.length);
	}
}
