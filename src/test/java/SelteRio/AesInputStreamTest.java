/*
 * Builds a strong-encrypted entry in memory with the JCE and checks that AesInputStream turns it
 * back into the sample data. It reads with the right password, through a source that returns at
 * most 7 bytes per read, and with a password that differs only in case.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/** The entries are made here with the JCE, following the strong-encryption decryption header layout. */
class AesInputStreamTest {
	static final byte[] DATA = LzmaDecoderTest.sample(100_003);
	static final byte[] IV = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

	static byte[] sha1(byte[]... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		for (byte[] p : parts)
			md.update(p);
		return md.digest();
	}

	/** SHA-1 of the hash XOR 0x36 pad, then of it XOR 0x5C pad, cut to 32 bytes. */
	static byte[] deriveKey(byte[] hash) throws Exception {
		// A SHA-1 hash is 20 bytes, so bytes 20 to 63 of each pad are the bare 0x36 or 0x5C
		// constant; the two 20-byte digests make 40 bytes, and the first 32 of them form the
		// AES-256 key.
		byte[] in = new byte[64], out = new byte[64];
		for (int i = 0; i < 64; i++) {
			in[i] = (byte) (0x36 ^ (i < hash.length ? hash[i] : 0));
			out[i] = (byte) (0x5c ^ (i < hash.length ? hash[i] : 0));
		}
		return Arrays.copyOf(ByteBuffer.allocate(40).put(sha1(in)).put(sha1(out)).array(), 32);
	}

	static byte[] cbc(byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
		return c.doFinal(data);
	}

	/** An AES-256 entry: IV, header with the encrypted random data, then VData + CRC and the file data in one chain. */
	static byte[] entry(String password) throws Exception {
		byte[] random = "random data, 16B".getBytes(StandardCharsets.US_ASCII);
		// The random data is 16 bytes long, so PKCS5 padding adds a full block and erd comes out
		// 32 bytes long.
		byte[] erd = cbc(deriveKey(sha1(password.getBytes(StandardCharsets.UTF_8))), random);
		byte[] fileKey = deriveKey(sha1(IV, random));
		CRC32 crc = new CRC32();
		// Only the first 12 random bytes are verification data; their CRC follows as a
		// little-endian int, so the first 16 plain bytes fill exactly one cipher block.
		crc.update(random, 0, 12);
		ByteBuffer plain = ByteBuffer.allocate(16 + DATA.length).order(ByteOrder.LITTLE_ENDIAN);
		byte[] body = cbc(fileKey, plain.put(random, 0, 12).putInt((int) crc.getValue()).put(DATA).array());
		ByteBuffer b = ByteBuffer.allocate(200 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		// With erd at 32 bytes the declared size is 10 + 32 + 4 + 2 + 16 = 64; the fields written
		// after it come to 48, and the last 16 count the first body block, which holds the
		// verification bytes and their CRC.
		b.putShort((short) 16).put(IV).putInt(2 + 2 + 2 + 2 + 2 + erd.length + 4 + 2 + 16);
		b.putShort((short) 3).putShort((short) 0x6610).putShort((short) 256).putShort((short) 1);
		b.putShort((short) erd.length).put(erd).putInt(0).putShort((short) 16).put(body);
		// The buffer has 200 spare bytes, so it is cut down to the bytes actually written.
		return Arrays.copyOf(b.array(), b.position());
	}

	static AesInputStream open(InputStream in, byte[] entry, String password) throws IOException {
		return new AesInputStream(in, password.getBytes(StandardCharsets.UTF_8), entry.length, 0, DATA.length);
	}

	@Test
	void readsEntryWithItsPassword() throws Exception {
		byte[] e = entry("Secret");
		AesInputStream in = open(new ByteArrayInputStream(e), e, "Secret");
		assertArrayEquals(DATA, in.readAllBytes());
		assertEquals(-1, in.read(new byte[10]));
	}

	@Test
	void shortSourceReadsGiveNoStrayBytes() throws Exception {
		byte[] e = entry("Secret");
		InputStream trickle = new FilterInputStream(new ByteArrayInputStream(e)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Seven is not a multiple of the 16-byte block, so the stream has to join partial
				// blocks across reads.
				return super.read(b, off, Math.min(len, 7));
			}
		};
		assertArrayEquals(DATA, open(trickle, e, "Secret").readAllBytes());
	}

	@Test
	void wrongPasswordIsAnError() throws Exception {
		byte[] e = entry("Secret");
		EngineException x = assertThrows(EngineException.class, () -> open(new ByteArrayInputStream(e), e, "secret"));
		assertEquals(105, x.getCode());
	}
}
