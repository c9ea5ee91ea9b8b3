/*
 * Computes SHA-256 incrementally. update buffers input into a 64-byte block and compresses each
 * full block into the eight-word state. digest pads the last block with 0x80, zeros and the 64-bit
 * big-endian bit count, then writes the state out big-endian. digest ends with reset, so one
 * instance can hash message after message. copyStateTo lets a second instance continue a partial
 * hash, and subclasses may change state and digestSize.
 */
package SelteRio;

/**
 * SHA-256 (FIPS 180-4): the compression, the padding and the state. digestSize, in bits, sets how
 * many leading state bytes are output, so SHA-224 is this with its own initial state.
 */
public class Sha256Core extends DigestBase {
	private static final int[] K = { 0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b,
			0x59f111f1, 0x923f82a4, 0xab1c5ed5, 0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74,
			0x80deb1fe, 0x9bdc06a7, 0xc19bf174, 0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f,
			0x4a7484aa, 0x5cb0a9dc, 0x76f988da, 0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3,
			0xd5a79147, 0x06ca6351, 0x14292967, 0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354,
			0x766a0abb, 0x81c2c92e, 0x92722c85, 0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819,
			0xd6990624, 0xf40e3585, 0x106aa070, 0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3,
			0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3, 0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa,
			0xa4506ceb, 0xbef9a3f7, 0xc67178f2 };
	private static final int[] INITIAL = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f,
			0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
	/**
	 * The constructor fills this from INITIAL through reset, and each compress adds into it.
	 */
	protected int[] state = new int[8];
	/**
	 * digest outputs digestSize/8 bytes: 256 gives all 32 state bytes and 224 gives the first 28.
	 */
	protected int digestSize = 256;
	private final byte[] block = new byte[64];
	private int blockLength;
	/**
	 * Counts every byte fed since reset; digest multiplies it by 8 for the length field.
	 */
	private long byteCount;
	private final int[] w = new int[64];

	public Sha256Core() {
		reset();
	}

	@Override
	public void reset() {
		System.arraycopy(INITIAL, 0, state, 0, 8);
		blockLength = 0;
		byteCount = 0;
	}

	/** Copies the running hash, so target goes on from where this one is. */
	protected void copyStateTo(Sha256Core target) {
		System.arraycopy(state, 0, target.state, 0, 8);
		System.arraycopy(block, 0, target.block, 0, 64);
		target.blockLength = blockLength;
		target.byteCount = byteCount;
		target.digestSize = digestSize;
	}

	@Override
	public void update(byte[] in, int off, int len) {
		byteCount += len;
		while (len > 0) {
			// Fills the block only up to 64 bytes. With blockLength 60 and len 10, 4 bytes are
			// copied and compressed, then the other 6 start a fresh block.
			int n = Math.min(len, 64 - blockLength);
			System.arraycopy(in, off, block, blockLength, n);
			blockLength += n;
			off += n;
			len -= n;
			if (blockLength == 64) {
				compress();
				blockLength = 0;
			}
		}
	}

	@Override
	public byte[] digest() {
		long bits = byteCount * 8;
		block[blockLength++] = (byte) 0x80;
		// Full blocks are compressed at once, so at most 63 bytes are pending before the 0x80
		// byte. If more than 56 are then used, the 8-byte length no longer fits and an extra
		// zero-filled block is compressed first. For example, 60 pending bytes become 61 and need
		// two final blocks.
		if (blockLength > 56) {
			java.util.Arrays.fill(block, blockLength, 64, (byte) 0);
			compress();
			blockLength = 0;
		}
		java.util.Arrays.fill(block, blockLength, 56, (byte) 0);
		for (int i = 0; i < 8; i++)
			block[63 - i] = (byte) (bits >>> 8 * i);
		compress();
		byte[] out = new byte[digestSize / 8];
		for (int i = 0; i < out.length; i++)
			out[i] = (byte) (state[i / 4] >>> 24 - 8 * (i % 4));
		reset();
		return out;
	}

	private void compress() {
		for (int t = 0; t < 16; t++)
			w[t] = (block[4 * t] & 0xff) << 24 | (block[4 * t + 1] & 0xff) << 16 | (block[4 * t + 2] & 0xff) << 8
					| block[4 * t + 3] & 0xff;
		for (int t = 16; t < 64; t++) {
			// Expands the 16 block words to the 64-word message schedule, each word built from
			// four earlier ones.
			int s0 = Integer.rotateRight(w[t - 15], 7) ^ Integer.rotateRight(w[t - 15], 18) ^ w[t - 15] >>> 3;
			int s1 = Integer.rotateRight(w[t - 2], 17) ^ Integer.rotateRight(w[t - 2], 19) ^ w[t - 2] >>> 10;
			w[t] = w[t - 16] + s0 + w[t - 7] + s1;
		}
		int a = state[0], b = state[1], c = state[2], d = state[3], e = state[4], f = state[5], g = state[6],
				h = state[7];
		for (int t = 0; t < 64; t++) {
			int t1 = h + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
					+ (e & f ^ ~e & g) + K[t] + w[t];
			int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22))
					+ (a & b ^ a & c ^ b & c);
			h = g;
			g = f;
			f = e;
			e = d + t1;
			d = c;
			c = b;
			b = a;
			a = t1 + t2;
		}
		// Each block's result is added into the state rather than replacing it, chaining the
		// blocks together.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
		state[4] += e;
		state[5] += f;
		state[6] += g;
		state[7] += h;
	}
}
