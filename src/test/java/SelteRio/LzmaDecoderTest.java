/*
 * Round-trips data through LZMAOutputStream and the project's LzmaDecoder, decoding either all at
 * once or in fixed-size portions. It also checks that a corrupted stream is refused and compares
 * SlidingWindow.matchLength with a direct byte scan. sample(n) is shared with Digest224Test as
 * input that is the same on every run.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

class LzmaDecoderTest {
	static byte[] sample(int n) {
		Random r = new Random(7);
		byte[] b = new byte[n];
		// After the first 65 bytes, about two in three bytes copy one from 1 to 60 places back, so
		// the encoder finds repeats, and seed 7 keeps the data fixed.
		for (int i = 0; i < n; i++)
			b[i] = i > 64 && r.nextInt(3) > 0 ? b[i - 1 - r.nextInt(60)] : (byte) r.nextInt(256);
		return b;
	}

	static byte[] lzma(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (LZMAOutputStream z = new LZMAOutputStream(out, new LZMA2Options(6), data.length)) {
			z.write(data);
		}
		return out.toByteArray();
	}

	/** Decodes the body of a .lzma file (13-byte header: props, dictionary size, size), portion bytes a call. */
	static byte[] decode(byte[] lz, int size, int portion) throws IOException {
		int props = lz[0] & 0xff;
		LzDecoder window = new LzDecoder(size);
		RangeDecoder rc = new RangeDecoder(new ByteArrayInputStream(lz, 13, lz.length - 13));
		// The properties byte splits into three decoder parameters by %9, /9%5 and /45. For
		// example, 93 gives 3, 0 and 2.
		LzmaDecoder d = new LzmaDecoder(window, rc, props % 9, props / 9 % 5, props / 45);
		byte[] out = new byte[size];
		for (int done = 0; done < size;) {
			int n = Math.min(portion, size - done);
			// setLimit caps each pass at n bytes, and flush must hand over exactly those n bytes
			// at offset done.
			window.setLimit(n);
			// A single pass uses decode() with no argument, while portions call decode(last) with
			// true only for the final one.
			if (n == size)
				d.decode();
			else
				d.decode(done + n == size);
			assertEquals(n, window.flush(out, done));
			done += n;
		}
		return out;
	}

	@Test
	void decodesWhatXzEncoded() throws IOException {
		byte[] data = sample(200_000);
		assertArrayEquals(data, decode(lzma(data), data.length, data.length));
	}

	@Test
	void decodesInPortions() throws IOException {
		byte[] data = sample(200_000);
		assertArrayEquals(data, decode(lzma(data), data.length, 4096));
	}

	@Test
	void corruptStreamIsRefused() throws IOException {
		byte[] data = sample(50_000);
		byte[] lz = lzma(data);
		// Flipping bits halfway through must raise CorruptedInputException rather than produce
		// wrong output.
		lz[lz.length / 2] ^= 0x55;
		assertThrows(CorruptedInputException.class, () -> decode(lz, data.length, data.length));
	}

	@Test
	void slidingWindowMatchesAgreeWithTheInput() throws IOException {
		byte[] data = sample(30_000);
		SlidingWindow w = new SlidingWindow();
		w.allocate(4096, 273, 1024);
		w.setInput(new ByteArrayInputStream(data));
		w.reset();
		for (int p = 0; w.available() > 0; p++, w.advance()) {
			assertEquals(data[p], w.byteAt(0));
			// The byte compared lies dist + 1 back, and the count is capped at 273 and at what
			// remains. For p = 10 and dist = 10 that byte does not exist, so the position is
			// skipped.
			int dist = p % 50, max = Math.min(273, data.length - p), len = 0;
			if (p > dist)
				while (len < max && data[p + len] == data[p + len - dist - 1])
					len++;
			if (p > dist)
				assertEquals(len, w.matchLength(0, dist, max), "at " + p);
		}
	}
}
