package SelteRio;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * One direction of a cipher fed in blocks: transformBlock writes what is complete so far and
 * returns its length, transformFinalBlock ends the stream.
 */
class CipherTransform {
	private final Cipher cipher;

	CipherTransform(Cipher cipher) {
		this.cipher = cipher;
	}

	int transformBlock(byte[] in, int off, int len, byte[] out, int outOff) throws GeneralSecurityException {
		return cipher.update(in, off, len, out, outOff);
	}

	byte[] transformFinalBlock(byte[] in, int off, int len) throws GeneralSecurityException {
		return cipher.doFinal(in, off, len);
	}
}
