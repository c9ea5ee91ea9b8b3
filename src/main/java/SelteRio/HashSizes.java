package SelteRio;

/**
 * Output size in bits of each hash numbered by HashRegistry.
 */
final class HashSizes {
	private static final int[] BITS = { 0, 160, 224, 256, 384, 512 };

	private HashSizes() {
	}

	static int getHashSizeBits(int id) {
		return BITS[id];
	}
}
