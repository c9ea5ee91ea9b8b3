/*
 * Builds a one-entry WinZip AES-256 zip with zip4j, finds the entry's encrypted bytes and AES
 * settings by reading the zip headers directly, and reads them back through ZipAesInputStream,
 * inflating when the entry was deflated. The tests cover the right password, sources that return
 * only a few bytes per read, and non-ASCII password bytes. They also expect a wrong password to be
 * refused with EngineException code 105 when the stream is opened, and altered data to fail the
 * authentication code while reading.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.Zip4jConfig;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.junit.jupiter.api.Test;

class ZipAesInputStreamTest {
	static final byte[] DATA = LzmaDecoderTest.sample(70_001);

	/** A one-entry zip, deflated and encrypted with WinZip AES-256; the password chars are taken as ISO-8859-1 bytes. */
	static byte[] zip(String password) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out, password.toCharArray(), new Zip4jConfig(StandardCharsets.UTF_8, 4096, false), new ZipModel())) {
			ZipParameters p = new ZipParameters();
			p.setFileNameInZip("a.bin");
			p.setEncryptFiles(true);
			p.setEncryptionMethod(EncryptionMethod.AES);
			p.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
			z.putNextEntry(p);
			z.write(DATA);
			z.closeEntry();
		}
		return out.toByteArray();
	}

	/** Opens the entry as an archive reader would: sizes from the central directory, strength and method from extra 0x9901. */
	static InputStream open(byte[] zip, String password) throws IOException {
		return open(zip, password, Integer.MAX_VALUE);
	}

	/** As above, over a source that gives at most chunk bytes a read. */
	static InputStream open(byte[] zip, String password, int chunk) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
		// With no archive comment, the end-of-central-directory record is the last 22 bytes, and
		// its offset 16 holds where the central directory starts. Offset 20 of the first central
		// header holds the entry's compressed size.
		int cd = b.getInt(zip.length - 22 + 16);
		int size = b.getInt(cd + 20);
		// The entry's local header is taken to start at offset 0. Its 30 fixed bytes are followed
		// by the name, whose length is at 26, and the extra field, whose length is at 28; the data
		// begins after both.
		int extra = 30 + b.getShort(26), data = extra + b.getShort(28);
		while (b.getShort(extra) != (short) 0x9901)
			extra += 4 + b.getShort(extra + 2);
		// Inside the 0x9901 record, byte 8 holds the key strength and bytes 9 and 10 the real
		// compression method. Strength 3 gives 64 + 64 * 3 = 256 key bits, and method 8 is
		// deflate, read raw through Inflater(true).
		int strength = zip[extra + 8], method = b.getShort(extra + 9);
		InputStream source = new FilterInputStream(new ByteArrayInputStream(zip, data, size)) {
			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				return super.read(buf, off, Math.min(len, chunk));
			}
		};
		InputStream in = new ZipAesInputStream(source,
				password.getBytes(StandardCharsets.ISO_8859_1), 64 + 64 * strength, size, new KeyDeriver());
		return method == 8 ? new InflaterInputStream(in, new Inflater(true), 100) : in;
	}

	@Test
	void readsEntryWithItsPassword() throws IOException {
		assertArrayEquals(DATA, open(zip("Secret"), "Secret").readAllBytes());
	}

	@Test
	void shortSourceReadsKeepSaltAndVerifierWhole() throws IOException {
		assertArrayEquals(DATA, open(zip("Secret"), "Secret", 5).readAllBytes());
	}

	@Test
	void passwordBytesAreNotDecoded() throws IOException {
		assertArrayEquals(DATA, open(zip("S\u00e9cret"), "S\u00e9cret").readAllBytes());
	}

	@Test
	void wrongPasswordIsRefused() throws IOException {
		byte[] zip = zip("Secret");
		EngineException e = assertThrows(EngineException.class, () -> open(zip, "secret"));
		assertEquals(105, e.getCode());
	}

	@Test
	void alteredDataFailsTheAuthenticationCode() throws IOException {
		byte[] zip = zip("Secret");
		zip[zip.length / 2] ^= 1;
		IOException e = assertThrows(IOException.class, () -> {
			InputStream in = open(zip, "Secret");
			while (in.read(new byte[4096]) >= 0)
				;
		});
		assertTrue(e.getMessage().contains("Authentication code mismatch"), e.getMessage());
	}
}
