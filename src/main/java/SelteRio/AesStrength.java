package SelteRio;

/**
 * The key strength of a WinZip AES entry, from the key size in bits (128, 192 or 256); the salt is
 * half as long as the key.
 */
class AesStrength {
	private final int keyLength;

	AesStrength(int bits) {
		keyLength = bits / 8;
	}

	int getKeyLength() {
		return keyLength;
	}

	int getSaltLength() {
		return keyLength / 2;
	}
}
