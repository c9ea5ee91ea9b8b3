package SelteRio;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in WinZip's counter mode: a 16-byte little-endian counter starting at 1 is encrypted and
 * XORed onto the data; the key stream runs on across calls.
 */
class ZipAesCipher {
	private final Cipher aes;
	private final byte[] counter = new byte[16];
	private byte[] keyStream;
	private int used = 16;

	ZipAesCipher(byte[] key) throws CryptoException {
		try {
			aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		}
	}

	int getBlockSize() {
		return 16;
	}

	/** Encrypts or decrypts len bytes of b in place. */
	void process(byte[] b, int off, int len) {
		for (int i = off; i < off + len; i++) {
			if (used == 16) {
				for (int k = 0; k < 16 && ++counter[k] == 0; k++)
					;
				keyStream = aes.update(counter);
				used = 0;
			}
			b[i] ^= keyStream[used++];
		}
	}
}
