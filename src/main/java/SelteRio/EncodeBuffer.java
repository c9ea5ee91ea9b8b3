package SelteRio;

import java.io.ByteArrayOutputStream;

/**
 * Builds DER output: bytes are appended, then wrapped under a tag with a minimal length header.
 */
class EncodeBuffer extends ByteArrayOutputStream {
	void append(byte[] bytes) {
		writeBytes(bytes);
	}

	void wrapWithTag(int tag) {
		byte[] body = toByteArray();
		reset();
		write(tag);
		int n = body.length;
		if (n < 0x80) {
			write(n);
		} else {
			int k = (39 - Integer.numberOfLeadingZeros(n)) / 8;
			write(0x80 | k);
			while (k-- > 0)
				write(n >>> 8 * k);
		}
		writeBytes(body);
	}
}
