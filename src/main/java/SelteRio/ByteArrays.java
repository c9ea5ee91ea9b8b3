/*
 * Static byte helpers: content equality, a range copy, and UTF-8 decoding. The private constructor
 * blocks instances.
 */
package SelteRio;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte array helpers.
 */
final class ByteArrays {
	private ByteArrays() {
	}

	static boolean equal(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	static byte[] slice(byte[] b, int off, int len) {
		// Past the end of b the copy is padded with zero bytes.
		return Arrays.copyOfRange(b, off, off + len);
	}

	static String toText(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}
}
