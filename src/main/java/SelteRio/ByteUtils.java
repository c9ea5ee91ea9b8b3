package SelteRio;

import java.nio.charset.StandardCharsets;

/**
 * Byte/text conversions one byte per character (ISO-8859-1), and the empty-text test.
 */
final class ByteUtils
{
	static String toText(byte[] b)
	{
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	static byte[] toBytes(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}
}
