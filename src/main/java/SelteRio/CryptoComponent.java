/*
 * Encrypts text with a JCE Cipher whose transformation and key material come from named settings
 * kept in the component's property store. The constructor seeds every setting with a default, each
 * setter overwrites one entry, and evaluate reads them back at call time, so settings changed
 * between calls take effect on the next call. Of the settings, evaluate reads only Key, Algorithm,
 * CipherMode, UsePadding, IV and UseHex. Any cipher failure, such as an unknown algorithm or a bad
 * key, IV or input length, comes out as a ComponentException.
 */
package SelteRio;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher engine of EventForwarder2: keeps its settings, which config reads and sets, and
 * encrypts text with the Algorithm, Key, IV, CipherMode and padding set.
 */
class CryptoComponent extends ComponentBase
{
	/**
	 * Indexed by CipherMode, so 0 is CBC, 1 ECB, 2 CFB and 3 OFB; the range check in evaluate
	 * depends on this length.
	 */
	private static final String[] MODES = {"CBC", "ECB", "CFB", "OFB"};
	private final ComponentListener events;

	CryptoComponent(ComponentListener events, Object parent)
	{
		super(parent);
		this.events = events;
		// Defaults: empty text, false and 0. Because Key starts empty, evaluate fails with code
		// 301 until setKey is called.
		put("UseHex", false);
		put("InputEncoding", 0);
		put("KeyPassword", "");
		put("IV", "");
		put("Salt", "");
		put("Algorithm", "");
		put("Key", "");
		put("KeySize", 0);
		put("UsePadding", false);
		put("Overwrite", false);
		put("InputFile", "");
		put("OutputFile", "");
		put("InputMessage", "");
		put("UseCertificate", false);
		put("OutputEncoding", 0);
		put("CertStore", "");
		put("CertSubject", "");
		put("CertPassword", "");
		put("CertStoreType", 0);
		put("HashAlgorithm", "");
		put("CipherMode", 0);
		put("PaddingMode", 0);
		put("HashValue", "");
		put("Timeout", 0);
	}

	public void setUseHex(boolean value) throws ComponentException { put("UseHex", value); }
	public void setInputEncoding(int value) throws ComponentException { put("InputEncoding", value); }
	public void setKeyPassword(String value) throws ComponentException { put("KeyPassword", value); }
	public void setIV(String value) throws ComponentException { put("IV", value); }
	public void setSalt(String value) throws ComponentException { put("Salt", value); }
	public void setAlgorithm(String value) throws ComponentException { put("Algorithm", value); }
	public void setKey(String value) throws ComponentException { put("Key", value); }
	public void setKeySize(int value) throws ComponentException { put("KeySize", value); }
	public void setUsePadding(boolean value) throws ComponentException { put("UsePadding", value); }
	public void setOverwrite(boolean value) throws ComponentException { put("Overwrite", value); }
	public void setInputFile(String value) throws ComponentException { put("InputFile", value); }
	public void setOutputFile(String value) throws ComponentException { put("OutputFile", value); }
	public void setInputMessage(String value) throws ComponentException { put("InputMessage", value); }
	public void setUseCertificate(boolean value) throws ComponentException { put("UseCertificate", value); }
	public void setOutputEncoding(int value) throws ComponentException { put("OutputEncoding", value); }
	public void setCertStore(String value) throws ComponentException { put("CertStore", value); }
	public void setCertSubject(String value) throws ComponentException { put("CertSubject", value); }
	public void setCertPassword(String value) throws ComponentException { put("CertPassword", value); }
	public void setCertStoreType(int value) throws ComponentException { put("CertStoreType", value); }
	public void setHashAlgorithm(String value) throws ComponentException { put("HashAlgorithm", value); }
	public void setCipherMode(int value) throws ComponentException { put("CipherMode", value); }
	public void setPaddingMode(int value) throws ComponentException { put("PaddingMode", value); }
	public void setHashValue(String value) throws ComponentException { put("HashValue", value); }
	public void setTimeout(int value) throws ComponentException { put("Timeout", value); }

	/**
	 * Encrypts the input text (UTF-8). Key and IV are hex when UseHex is set, else text; the result
	 * is hex when UseHex is set, else base64. CipherMode 0 CBC, 1 ECB, 2 CFB, 3 OFB.
	 */
	public String evaluate(String input) throws ComponentException
	{
		if (text("Key").isEmpty())
			throw new ComponentException(301, "No Key is set.");
		// For example, "aes" becomes "AES" and "3des" or "3DES" becomes the JCE name "DESede"; any
		// other name is only upper-cased.
		String alg = text("Algorithm").equalsIgnoreCase("3DES") ? "DESede" : text("Algorithm").toUpperCase();
		int mode = number("CipherMode");
		if (mode < 0 || mode >= MODES.length)
			throw new ComponentException(302, "Invalid CipherMode: " + mode);
		try
		{
			// For example, Algorithm "aes", CipherMode 0 and UsePadding true give
			// "AES/CBC/PKCS5Padding". With NoPadding, JCE rejects input that is not a whole number
			// of blocks, and the catch below rewraps that error.
			Cipher c = Cipher.getInstance(alg + "/" + MODES[mode] + "/" + (flag("UsePadding") ? "PKCS5Padding" : "NoPadding"));
			// The key bytes must fit the algorithm: with UseHex off, a 16-character ASCII key
			// gives 16 bytes, an AES-128 key.
			SecretKeySpec key = new SecretKeySpec(bytes(text("Key")), alg);
			// ECB takes no IV, so mode 1 skips it; the other modes need an IV of one block, read
			// the same hex-or-text way as the key.
			if (mode == 1)
				c.init(Cipher.ENCRYPT_MODE, key);
			else
				c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(bytes(text("IV"))));
			byte[] out = c.doFinal(input.getBytes(StandardCharsets.UTF_8));
			// The listener receives the raw cipher bytes before they are hex- or base64-encoded.
			if (events != null)
				events.forwardBlock(0, 0L, out.length, out);
			return flag("UseHex") ? HexFormat.of().formatHex(out) : Base64.getEncoder().encodeToString(out);
		}
		catch (Exception e)
		{
			// Every failure is rewrapped, including NoSuchAlgorithm, invalid key or IV, and block
			// size errors, so callers need to catch only ComponentException.
			throw new ComponentException(e);
		}
	}

	private byte[] bytes(String s)
	{
		// Reads UseHex at call time, so the key and the IV always use the same reading as the
		// output.
		return flag("UseHex") ? HexFormat.of().parseHex(s) : s.getBytes(StandardCharsets.UTF_8);
	}
}
