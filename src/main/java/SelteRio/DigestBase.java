package SelteRio;

import java.util.Arrays;

/**
 * A hash fed in blocks: transformBlock hashes its input and copies it through, transformFinalBlock
 * ends the hash, which getHash then gives.
 */
public abstract class DigestBase {
	private byte[] hash;

	/** Starts a new hash. */
	public abstract void reset();

	public abstract void update(byte[] in, int off, int len);

	/** Ends the hash, returns it and starts a new one. */
	public abstract byte[] digest();

	public void initialize() {
		reset();
	}

	public int transformBlock(byte[] in, int off, int len, byte[] out, int outOff) {
		update(in, off, len);
		if (out != null && (out != in || outOff != off))
			System.arraycopy(in, off, out, outOff, len);
		return len;
	}

	public byte[] transformFinalBlock(byte[] in, int off, int len) {
		update(in, off, len);
		hash = digest();
		return Arrays.copyOfRange(in, off, off + len);
	}

	public byte[] getHash() {
		return hash;
	}

	public byte[] computeHash(byte[] data) {
		reset();
		transformFinalBlock(data, 0, data.length);
		return hash;
	}
}
