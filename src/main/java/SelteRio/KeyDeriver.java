package SelteRio;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives the keys of a WinZip AES entry: PBKDF2-HMAC-SHA1 over the password bytes as given and salt,
 * 1000 rounds, split into the AES key, the HMAC key and the 2-byte password verifier.
 */
public class KeyDeriver {
	private byte[] encryptionKey;
	private byte[] macKey;
	private byte[] passwordVerifier;

	void derive(byte[] password, byte[] salt, AesStrength strength) throws CryptoException {
		int n = strength.getKeyLength();
		try {
			// HMAC pads its key with zeros, so one zero byte stands for the empty key SecretKeySpec refuses.
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(password.length == 0 ? new byte[1] : password, "HmacSHA1"));
			byte[] keys = new byte[2 * n + 40];
			for (int b = 0; b < 2 * n + 2; b += 20) {
				byte[] u = { 0, 0, 0, (byte) (b / 20 + 1) };
				mac.update(salt);
				for (int r = 0; r < 1000; r++) {
					u = mac.doFinal(u);
					for (int j = 0; j < 20; j++)
						keys[b + j] ^= u[j];
				}
			}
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
