package SelteRio;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the SSH engines: host key checking, the algorithm lists and the Passphrase, and
 * decryptString, which opens a private key with that Passphrase.
 */
class SshEngineBase extends ComponentBase
{
	SshEngineBase(Object parent)
	{
		super(parent);
		put("Strict", false);
		put("Passphrase", "");
		put("CompressionAlgorithms", "");
		put("CipherAlgorithms", "");
		put("KexAlgorithms", "");
	}

	public void setStrict(boolean value) throws ComponentException { put("Strict", value); }
	public void setPassphrase(String value) throws ComponentException { put("Passphrase", value); }
	public void setCompressionAlgorithms(String value) throws ComponentException { put("CompressionAlgorithms", value); }
	public void setCipherAlgorithms(String value) throws ComponentException { put("CipherAlgorithms", value); }
	public void setKexAlgorithms(String value) throws ComponentException { put("KexAlgorithms", value); }

	/**
	 * Takes a private key (PEM or OpenSSH text), decrypts it with the Passphrase when it is
	 * encrypted, and returns it unencrypted as PEM text.
	 */
	public String decryptString(String data) throws ComponentException
	{
		try
		{
			KeyPair key = KeyPair.load(new JSch(), data.getBytes(StandardCharsets.UTF_8), null);
			try
			{
				if (key.isEncrypted() && !key.decrypt(text("Passphrase")))
					throw new ComponentException(401, "The Passphrase does not decrypt the key.");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				key.writePrivateKey(out);
				return out.toString(StandardCharsets.UTF_8);
			}
			finally
			{
				key.dispose();
			}
		}
		catch (JSchException e)
		{
			throw new ComponentException(e);
		}
	}
}
