package SelteRio;

/**
 * Output size in bits of each hash numbered by CipherRegistry.
 */
final class KeySizes {
	private static final int[] BITS = { 0, 160, 224, 256, 384, 512 };

	private KeySizes() {
	}

	static int getHashSizeBits(int id) {
		return BITS[id];
	}
}
