/*
 * Decrypts an encrypted stream whose header carries a salt, a key size, an encrypted verifier and
 * an encrypted key block. The constructor reads the header from source, derives keys from the
 * password with SHA-1 and deriveKey, and checks the password against a CRC-32 stored in the
 * decrypted key block, leaving streamCipher ready for the data. read pulls ciphertext from source
 * through fillBuffer, which decrypts it into buffer and finalizes once bytesRead reaches
 * remaining. The constructor must finish before any read, since streamCipher and remaining are set
 * there.
 */
package SelteRio;

import java.io.IOException;
import java.io.InputStream;

public class AesInputStream extends InputStream {
	private InputStream source;
	private PropertyMetadataProvider cipher = null;
	private CipherTransform streamCipher = null;
	/**
	 * Bytes still expected from source; the constructor takes the header off it so fillBuffer can
	 * tell which chunk is the last.
	 */
	private long remaining = 0;
	/**
	 * Count of decrypted bytes valid in buffer; read hands them out from bufferPosition until the
	 * two meet.
	 */
	private int bufferLength = 0;
	private int bufferPosition = 0;
	/**
	 * Running total of ciphertext bytes fillBuffer has taken from source, compared with remaining
	 * to spot the final chunk.
	 */
	private int bytesRead = 0;
	private byte[] buffer = null;
	
	/**
	 * Reads the encryption header from source on construction; ls and ms fill the first 12 salt
	 * bytes when the stream carries no salt. A wrong password is EngineException 105; any other
	 * failure, I/O included, surfaces as EngineException 199 (an unsupported header as 702).
	 */
	public AesInputStream(InputStream source, byte[] password, long remaining, long ls, long ms) throws IOException, EngineException {
		try {
			this.source = source;
			this.remaining = remaining;
			
			int n = this.readUInt16();
			byte[] saltValue;
			// A salt length of zero means the salt is built from the low 4 bytes of ls and all 8
			// bytes of ms, least significant first, in a 16-byte array whose last 4 bytes stay
			// zero; n becomes 12 so only those bytes feed the hash below.
			if (n == 0) {
				n = 12;
				saltValue = new byte[16];
				saltValue[0] = (byte) (ls & 0xFF);
				saltValue[1] = (byte) ((ls >> 8) & 0xFF);
				saltValue[2] = (byte) ((ls >> 16) & 0xFF);
				saltValue[3] = (byte) ((ls >> 24) & 0xFF);
				saltValue[4] = (byte) (ms & 0xFF);
				saltValue[5] = (byte) ((ms >> 8) & 0xFF);
				saltValue[6] = (byte) ((ms >> 16) & 0xFF);
				saltValue[7] = (byte) ((ms >> 24) & 0xFF);
				saltValue[8] = (byte) ((ms >> 32) & 0xFF);
				saltValue[9] = (byte) ((ms >> 40) & 0xFF);
				saltValue[10] = (byte) ((ms >> 48) & 0xFF);
				saltValue[11] = (byte) ((ms >> 56) & 0xFF);
			} else {
				saltValue = new byte[n];
				source.readNBytes(saltValue, 0, saltValue.length);
				this.remaining -= n;
			}
			
			int headerSize = this.readUInt32();
			// Takes off the two length fields (2 + 4 bytes) and headerSize, so remaining counts
			// only what follows the header.
			this.remaining -= 6 + headerSize;
			
			// Two header fields that are not used
			this.readUInt16();
			this.readUInt16();
			int keySize = this.readUInt16();
			// Only headers with the lowest bit of this field set are handled; any other value ends
			// as 702.
			if ((this.readUInt16() & 1) != 1) {
				throw new EngineException(702, "Not implemented.");
			}
			
			// The verifier and key blocks each carry a 16-bit length prefix; the 4 bytes between
			// them are read but not checked.
			byte[] verifierValue = new byte[this.readUInt16()];
			source.readNBytes(verifierValue, 0, verifierValue.length);
			byte[] verifierHash = new byte[4];
			source.readNBytes(verifierHash, 0, verifierHash.length);
			byte[] keyValue = new byte[this.readUInt16()];
			source.readNBytes(keyValue, 0, keyValue.length);
			
			cipher = CryptoFactory.createCipher("aes");
			CryptoFactory.setMode(cipher, 1);
			DigestBase hash = CryptoFactory.createDigest("SHA1");
			hash.initialize();
			// The key is derived from SHA-1 of the password run through deriveKey, then cut to keySize
			// / 8 bytes; e.g. 128 bits gives 16 bytes of the 40-byte result.
			hash.transformFinalBlock(password, 0, password.length);
			byte[] digest = hash.getHash();
			digest = this.deriveKey(digest);
			byte[] intKey = ByteArrays.slice(digest, 0, keySize / 8);
			// The first key only decrypts the verifier, with the salt as the second argument to
			// createTransform.
			streamCipher = cipher.createTransform(intKey, saltValue);
			byte[] decryptedVerifier = streamCipher.transformFinalBlock(verifierValue, 0, verifierValue.length);
			
			hash.initialize();
			// The second key hashes the first n salt bytes followed by the decrypted verifier
			// without its last 16 bytes, then goes through deriveKey and the same keySize cut.
			hash.transformBlock(saltValue, 0, n, saltValue, 0);
			hash.transformFinalBlock(decryptedVerifier, 0, decryptedVerifier.length - 16);
			digest = hash.getHash();
			digest = this.deriveKey(digest);
			intKey = ByteArrays.slice(digest, 0, keySize / 8);
			streamCipher = cipher.createTransform(intKey, saltValue);
			// The key block is decrypted in place; the streamCipher created just above is the one
			// fillBuffer later uses for the data.
			streamCipher.transformBlock(keyValue, 0, keyValue.length, keyValue, 0);
			// The last 4 bytes are the CRC-32 of the rest, so a wrong password fails here (as 105).
			java.util.zip.CRC32 check = new java.util.zip.CRC32();
			check.update(keyValue, 0, keyValue.length - 4);
			if ((int) check.getValue() != this.fromLittleEndian(keyValue, keyValue.length - 4, 4)) {
				throw new EngineException(105, "The password is missing or incorrect.");
			}
		} catch (EngineException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new EngineException(199, "Error creating keys.");
		}
	}
	
	/**
	 * Builds 40 bytes from v: SHA-1 of v XORed into 64 bytes of 0x36, followed by SHA-1 of v XORed
	 * into 64 bytes of 0x5C. Pad bytes past the end of v keep their plain value. copy is sized
	 * v.length*2, which fits the two 20-byte hashes when v is a 20-byte SHA-1 digest.
	 */
	private byte[] deriveKey(byte[] v) {
		byte[] copy = new byte[v.length*2];
		try {
			byte[] ipadKey = new byte[64];
			for (int c = 0; c < ipadKey.length; c++) {
				ipadKey[c] = (byte) 0x36;
				if (c < v.length) {
					ipadKey[c] ^= v[c];
				}
			}
			DigestBase hash = CryptoFactory.createDigest("SHA1");
			byte[] innerHash = hash.computeHash(ipadKey);
			System.arraycopy(innerHash, 0, copy, 0, innerHash.length);
			
			byte[] opadKey = new byte[64];
			for (int c = 0; c < opadKey.length; c++) {
				opadKey[c] = (byte) 0x5C;
				if (c < v.length) {
					opadKey[c] ^= v[c];
				}
			}
			byte[] outerHash = hash.computeHash(opadKey);
			System.arraycopy(outerHash, 0, copy, innerHash.length, outerHash.length);
		} catch (Exception ex) {
			throw new EngineException(199, "Error creating keys.");
		}
		return copy;
	}
	
	private int readUInt16() throws IOException {
		return this.readUnsigned(2);
	}
	
	private int readUInt32() throws IOException {
		return this.readUnsigned(4);
	}
	
	/**
	 * Reads size bytes one at a time and throws IOException at end of stream instead of returning
	 * a partial value.
	 */
	private int readUnsigned(int size) throws IOException {
		byte[] val = new byte[size];
		for (int c = 0; c < size; c++) {
			int b = this.source.read();
			if (b == -1) {
				throw new IOException("Could not read from underlying input stream.");
			}
			val[c] = (byte) b;
		}
		return this.fromLittleEndian(val, 0, size);
	}
	
	/**
	 * Builds the value from the highest offset down, so bytes 0x34 0x12 give 0x1234; with size 4,
	 * a top byte of 0x80 or above gives a negative int.
	 */
	private int fromLittleEndian(byte[] val, int offset, int size) throws IOException {
		int out = 0;
		for (int c = size - 1; c >= 0; c--) {
			out = (out << 8) + (val[offset + c] & 0xFF);
		}
		return out;
	}
	
	@Override
	public int read(byte[] b, int o, int len) throws IOException {
		int count = 0;
		while (count < len) {
			int v = this.read();
			if (v == -1) {
				return count == 0 ? -1 : count;
			}
			b[o + count] = (byte) v;
			count++;
		}
		return count;
	}
	
	@Override
	public int read() throws IOException {
		// Refills only once every decrypted byte has been handed out, again while a refill gives none.
		while (this.bufferPosition >= this.bufferLength) {
			this.bufferPosition = 0;
			this.bufferLength = 0;
			boolean r = this.fillBuffer();
			if (!r) {
				return -1;
			}
		}
		return this.buffer[this.bufferPosition++] & 0xFF;
	}
	
	/**
	 * Returns false at end of source. Each call reads up to 65536 ciphertext bytes; the read that
	 * brings bytesRead exactly to remaining is finalized. Every earlier read goes through
	 * transformBlock into a buffer 16 bytes larger than the chunk, and bufferLength is the count
	 * that call reports.
	 */
	private boolean fillBuffer() throws IOException {
		byte[] b = new byte[65536];	// AES 16 byte blocks
		int count = this.source.read(b, 0, b.length);
		if (count < 0) {
			return false;
		}
		this.bytesRead += count;
		if (this.bytesRead == this.remaining) {
			try {
				this.buffer = this.streamCipher.transformFinalBlock(b, 0, count);
			} catch (Exception ex) {
				throw new EngineException(199, "Error decrypting data.");
			}
			// The last byte counts the PKCS#7 padding (1 to 16 bytes), which is not file data.
			this.bufferLength = this.buffer.length - this.buffer[this.buffer.length - 1];
		} else {
			this.buffer = new byte[b.length + 16];
			try {
				this.bufferLength = this.streamCipher.transformBlock(b, 0, count, this.buffer, 0);
			} catch (Exception ex) {
				throw new EngineException(199, "Error decrypting data.");
			}
		}
		return true;
	}
}
