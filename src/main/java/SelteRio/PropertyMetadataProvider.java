package SelteRio;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A JCE block cipher by name with its mode (numbered 1 CBC, 2 ECB, 3 OFB, 4 CFB); makes
 * decrypting transforms without padding.
 */
class PropertyMetadataProvider {
	private static final String[] MODES = { null, "CBC", "ECB", "OFB", "CFB" };
	private final String algorithm;
	int mode = 1;

	PropertyMetadataProvider(String algorithm) {
		this.algorithm = algorithm;
	}

	/** The IV is cut or zero-padded to the block size. */
	CipherTransform createTransform(byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm + "/" + MODES[mode] + "/NoPadding");
		SecretKeySpec spec = new SecretKeySpec(key, algorithm);
		if (mode == 2)
			cipher.init(Cipher.DECRYPT_MODE, spec);
		else
			cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(Arrays.copyOf(iv, cipher.getBlockSize())));
		return new CipherTransform(cipher);
	}
}
