package SelteRio;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Derives the keys of a WinZip AES entry: PBKDF2-HMAC-SHA1 over the (UTF-8) password and salt,
 * 1000 rounds, split into the AES key, the HMAC key and the 2-byte password verifier.
 */
public class KeyDeriver {
	private byte[] encryptionKey;
	private byte[] macKey;
	private byte[] passwordVerifier;

	void derive(byte[] password, byte[] salt, AesStrength strength) throws CryptoException {
		int n = strength.getKeyLength();
		char[] chars = new String(password, StandardCharsets.UTF_8).toCharArray();
		try {
			byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(chars, salt, 1000, (2 * n + 2) * 8)).getEncoded();
			encryptionKey = Arrays.copyOfRange(keys, 0, n);
			macKey = Arrays.copyOfRange(keys, n, 2 * n);
			passwordVerifier = Arrays.copyOfRange(keys, 2 * n, 2 * n + 2);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		}
	}

	byte[] getEncryptionKey() {
		return encryptionKey;
	}

	byte[] getMacKey() {
		return macKey;
	}

	byte[] getPasswordVerifier() {
		return passwordVerifier;
	}
}
