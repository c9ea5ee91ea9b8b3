package SelteRio;

import java.security.InvalidKeyException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A JCE MAC fed in blocks like a DigestBase; the code is the hash once the final block is in.
 */
class MacAlgorithm extends DigestBase {
	private final Mac mac;

	MacAlgorithm(Mac mac) {
		this.mac = mac;
	}

	void setKey(byte[] key) throws InvalidKeyException {
		mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
	}

	@Override
	public void reset() {
		mac.reset();
	}

	@Override
	public void update(byte[] in, int off, int len) {
		mac.update(in, off, len);
	}

	@Override
	public byte[] digest() {
		return mac.doFinal();
	}
}
