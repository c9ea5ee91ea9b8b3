/*
 * Static helpers that make JCE MACs and digests by name and turn the provider's checked failures
 * into CryptoException, so callers catch one type.
 */
package SelteRio;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Mac;

/**
 * Makes the JCE-backed MACs, ciphers and digests by name (names are case-insensitive, e.g.
 * "hmacsha1", "aes", "SHA1").
 */
final class CryptoFactory {
	private CryptoFactory() {
	}

	static MacAlgorithm createMac(String name) throws CryptoException {
		try {
			return new MacAlgorithm(Mac.getInstance(name));
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		}
	}

	static void setKey(MacAlgorithm mac, byte[] key) throws CryptoException {
		try {
			mac.setKey(key);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptoException(e);
		}
	}

	static byte[] getMac(MacAlgorithm mac) {
		return mac.getHash();
	}

	static PropertyMetadataProvider createCipher(String name) {
		return new PropertyMetadataProvider(name);
	}

	static void setMode(PropertyMetadataProvider cipher, int mode) {
		cipher.mode = mode;
	}

	static DigestBase createDigest(String name) throws CryptoException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(name);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		}
		// Each returned DigestBase closes over its own MessageDigest; digest() also resets it, as
		// MessageDigest does.
		return new DigestBase() {
			@Override
			public void reset() {
				md.reset();
			}

			@Override
			public void update(byte[] in, int off, int len) {
				md.update(in, off, len);
			}

			@Override
			public byte[] digest() {
				return md.digest();
			}
		};
	}
}
