/*
 * Turns bytes into hex digits as ASCII bytes.
 */
package SelteRio;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Hex encoding of bytes into hex-digit characters.
 */
final class HexEncoder {
	private HexEncoder() {
	}

	static byte[] encode(byte[] in, boolean upper) {
		HexFormat f = upper ? HexFormat.of().withUpperCase() : HexFormat.of();
		// Two digits per byte: {0x0A, 0xFF} gives "0aff", or "0AFF" when upper.
		return f.formatHex(in).getBytes(StandardCharsets.US_ASCII);
	}
}
