/*
 * Checks the SHA-224 digest class against the JDK's MessageDigest, once for whole inputs of every
 * length and once for a clone taken partway through a stream.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.jupiter.api.Test;

class Digest224Test {
	@Test
	void equalsTheJdkForEveryLengthAcrossBlockEdges() throws Exception {
		byte[] data = LzmaDecoderTest.sample(300);
		Digest224 d = new Digest224();
		// Lengths 0 through 300 cross several 64-byte block and padding edges, and one Digest224
		// instance is reused, so each computeHash result must depend on its argument alone.
		for (int n = 0; n <= data.length; n++) {
			byte[] in = java.util.Arrays.copyOf(data, n);
			assertArrayEquals(MessageDigest.getInstance("SHA-224").digest(in), d.computeHash(in), "length " + n);
		}
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7", java.util.HexFormat.of().formatHex(d.computeHash(abc)));
	}

	@Test
	void cloneGoesOnFromTheSameState() throws Exception {
		byte[] data = LzmaDecoderTest.sample(1000);
		Digest224 d = new Digest224();
		d.update(data, 0, 333);
		// The original and the clone then take the same remaining 667 bytes, and both must equal
		// the digest of all 1000, so the clone carries the 333 bytes already absorbed.
		Digest224 copy = (Digest224) d.clone();
		d.update(data, 333, 667);
		copy.update(data, 333, 667);
		byte[] expected = MessageDigest.getInstance("SHA-224").digest(data);
		assertArrayEquals(expected, d.digest());
		assertArrayEquals(expected, copy.digest());
	}
}
