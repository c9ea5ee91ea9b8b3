/*
 * Decrypts an AES stream laid out as salt, a 2-byte password verifier, ciphertext and a 10-byte
 * authentication footer. The constructor reads the salt and verifier, has keyDeriver derive the
 * encryption key, the MAC key and the verifier, and rejects a mismatch as 105. fillBuffer reads
 * ciphertext in block-rounded chunks and feeds each chunk to an HMAC-SHA1 before decrypting it in
 * place. On the final chunk it reads the footer and compares it with the MAC. position counts from
 * the start of the salt, so reads can stop 10 bytes before dataEnd.
 */
package SelteRio;

import java.io.IOException;
import java.io.InputStream;

public class ZipAesInputStream extends InputStream {
	byte[] salt = null;
	byte[] passwordVerifier = new byte[2];
	byte[] aesKey = null;
	byte[] hmacKey = null;
	InputStream source;
	ZipAesCipher cipher = null;
	AesStrength header = null;
	/**
	 * Decrypted bytes lie between bufferReadPos and bufferWritePos; both return to 0 only once the
	 * whole buffer has been read.
	 */
	byte[] buffer = new byte[4000 * 4];
	int bufferReadPos = 0;
	int bufferWritePos = 0;
	boolean finalBlock = false;
	long dataEnd = 0;
	long position = 0;
	byte[] footer = null;
	MacAlgorithm hmac = null;
	
	
	public ZipAesInputStream(InputStream source, byte[] password, int bits, long maxPos, KeyDeriver keyDeriver) throws IOException, EngineException {
		try {
			
			this.source = source;
			this.footer = new byte[10];
			this.header = new AesStrength(bits);
			this.salt = new byte[header.getSaltLength()];
			source.readNBytes(salt, 0, this.header.getSaltLength());
			source.readNBytes(this.passwordVerifier, 0, 2);
			keyDeriver.derive(password, salt, this.header);
			this.aesKey = keyDeriver.getEncryptionKey();	
			this.hmacKey = keyDeriver.getMacKey();
			if (!ByteArrays.equal(keyDeriver.getPasswordVerifier(), this.passwordVerifier)) {
				throw new EngineException(105, "The password is missing or incorrect.");
			}
			this.cipher = new ZipAesCipher(this.aesKey);
			this.hmac = CryptoFactory.createMac("hmacsha1");
			CryptoFactory.setKey(this.hmac, this.hmacKey);
			this.hmac.initialize();
		} catch (CryptoException ex) {
			throw new EngineException(199, "Error creating keys.");
		}
		this.dataEnd = maxPos;
		// position is set past the salt and the 2-byte verifier already taken from source.
		this.position = this.salt.length + 2;
		
	}
	
	/**
	 * E.g. val 17 with blkSz 16 gives 32.
	 */
	private int roundUpToBlock(int val, int blkSz) {
		val += (blkSz - 1);
		return val / blkSz * blkSz;
	}
	
	/**
	 * Ensures there are at least exposed decrypted octets, if available
	 */
	private int fillBuffer(int exposed) throws IOException {
		// Returns the number of decrypted bytes available up to exposed, or -1 once the final
		// chunk has been read and drained.
		if (this.bufferReadPos == this.buffer.length) {
			this.bufferReadPos = 0;
			this.bufferWritePos = 0;
		}
		int prior = this.bufferWritePos;
		int avail = this.bufferWritePos - this.bufferReadPos;
		if (avail >= exposed) {
			return exposed;
		}
		if (this.finalBlock) {
			if (avail > 0) {
				return avail;
			}
			return -1;
		}
		int count = 0;
		boolean last = false;
		if (this.bufferWritePos < this.buffer.length) {
			// The default read is 1024 bytes; a larger need is rounded up to the cipher block,
			// e.g. 100 more bytes with 16-byte blocks gives 112. The count is then capped by the
			// free buffer space.
			count = 1024;
			if (exposed > (avail + count)) {
				count = exposed - avail;
				count = this.roundUpToBlock(count, this.cipher.getBlockSize());
			}
			if (count > (this.buffer.length - this.bufferWritePos)) {
				count = this.buffer.length - this.bufferWritePos;
			}
			// Shortens a read that would reach the footer so it stops just before it, and marks it
			// last; e.g. position 18, avail 0 and dataEnd 1050 give 18+0+10+1024 >= 1050, so count
			// becomes 1022.
			if (this.position + avail + 10 + count >= this.dataEnd) {
				count = (int) (this.dataEnd - avail - 10 - this.position);
				last = true;
			}
		}
		while (count > 0) {
			int r = this.source.read(this.buffer, this.bufferWritePos, count);
			if (r == -1) {
				throw new IOException("Unexpected EOF; AES footer not found.");
			}
			count -= r;
			this.bufferWritePos += r;
		}
		// count now covers every byte added this call; for the last chunk it is rounded up to a
		// whole block before process.
		count = this.bufferWritePos - prior;
		if (last) {
			this.finalBlock = true;
			count = this.roundUpToBlock(count, this.cipher.getBlockSize());
			for (int c = 0; c < 10; c++) {
				int v = this.source.read();
				if (v == -1) {
					throw new IOException("Unexpected end of AES data: could not read footer.");
				}
				this.footer[c] = (byte) v;
			}
		}
		try {
			// The MAC runs over the ciphertext, from prior to bufferWritePos, before it is
			// decrypted.
			this.hmac.transformBlock(this.buffer, prior, this.bufferWritePos - prior, this.buffer, prior);
			if (last) {
				this.hmac.transformFinalBlock(CommonConstants.EMPTY_BYTES, 0, 0);
				byte[] truth = CryptoFactory.getMac(this.hmac);
				// Only the first 10 bytes of the MAC are compared with the footer.
				for (int c = 0; c < this.footer.length; c++) {
					if (this.footer[c] != truth[c]) {
						throw new IOException("Authentication code mismatch in AES block.");
					}
				}
			}
		} catch (Exception ex) {
			// Any failure here, the mismatch included, becomes an IOException that carries its
			// message.
			throw new IOException(EngineException.messageOf(ex));
		}
		this.cipher.process(this.buffer, prior, count);
		avail = this.bufferWritePos - this.bufferReadPos;
		if (avail >= exposed) {
			return exposed;
		}
		return avail;
	}
	
	@Override
	public int read() throws IOException {
		int r = this.fillBuffer(1);
		if (r == -1) {
			return -1;
		} else if (this.position + 10 == this.dataEnd) {
			return -1;
		}
		this.position++;
		return this.buffer[this.bufferReadPos++] & 0xFF;
	}
	
	@Override
	public int read(byte[] b, int o, int len) throws IOException {
		// A zero length returns 0 without touching the buffer; otherwise up to len bytes are
		// copied, fewer if fillBuffer reports fewer.
		if (len == 0) {
			return 0;
		}
		int r = this.fillBuffer(len);
		if (r == -1) {
			return -1;
		}
		System.arraycopy(this.buffer, this.bufferReadPos, b, o, r);
		this.bufferReadPos += r;
		this.position += r;
		return r;
	}
	
	
}
