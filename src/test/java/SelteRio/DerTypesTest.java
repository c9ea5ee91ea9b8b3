/*
 * Tests DER encoding and decoding of the ASN.1 types. PSS parameters are checked against the JDK's
 * RSASSA-PSS parser in both directions. A signed-data sequence and a signer-info set round-trip
 * byte for byte, and input cut short leaves the decoders incomplete.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.security.AlgorithmParameters;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DerTypesTest {
	static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	static final HexFormat HEX = HexFormat.of();

	@Test
	void pssParametersRoundTripAndTheJdkReadsThem() throws Exception {
		DerEncoder out = new DerEncoder();
		// With a salt length of -1, the JDK reads a salt of 32, which is the SHA-256 digest
		// length.
		new KeyDerivationParams(SHA256, SHA256, -1).encode(out);
		byte[] der = out.toByteArray();
		AlgorithmParameters jdk = AlgorithmParameters.getInstance("RSASSA-PSS");
		jdk.init(der);
		PSSParameterSpec spec = jdk.getParameterSpec(PSSParameterSpec.class);
		assertEquals("SHA-256", spec.getDigestAlgorithm());
		assertEquals("SHA-256", ((MGF1ParameterSpec) spec.getMGFParameters()).getDigestAlgorithm());
		assertEquals(32, spec.getSaltLength());
		assertEquals(1, spec.getTrailerField());

		KeyDerivationParams back = new KeyDerivationParams();
		// decode returns the number of bytes it consumed, here the whole input, and re-encoding
		// must give back the same bytes.
		assertEquals(der.length, back.decode(der));
		DerEncoder again = new DerEncoder();
		back.encode(again);
		assertArrayEquals(der, again.toByteArray());
	}

	@Test
	void pssParametersDecodeTheJdkEncodingAndDefaults() throws Exception {
		AlgorithmParameters jdk = AlgorithmParameters.getInstance("RSASSA-PSS");
		jdk.init(new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1));
		KeyDerivationParams p = new KeyDerivationParams();
		p.decode(jdk.getEncoded());
		assertEquals("2.16.840.1.101.3.4.2.2", p.algorithm.oid.value);
		assertEquals("2.16.840.1.101.3.4.2.2", p.kdfParams.hashAlgorithm.oid.value);
		assertEquals(48, p.saltLength.value);

		KeyDerivationParams d = new KeyDerivationParams();
		// An empty SEQUENCE leaves these fields at their PSS defaults: SHA-1, a 20-byte salt and
		// trailer 1.
		d.decode(new byte[] { 0x30, 0 });
		assertEquals("1.3.14.3.2.26", d.algorithm.oid.value);
		assertEquals(20, d.saltLength.value);
		assertEquals(1, d.trailerField.value);
	}

	@Test
	void signedDataRoundTripsAndStopsWhenCutShort() throws Exception {
		// An outer SEQUENCE of 14 bytes holding INTEGER 2, then a SEQUENCE with INTEGER 5, then a
		// [0] that wraps the OCTET STRING abcd; 16 bytes in all.
		byte[] der = HEX.parseHex("300e02010230030201" + "05a0040402abcd");
		SignedDataType s = new SignedDataType();
		assertEquals(der.length, s.decode(der, 0));
		assertTrue(s.complete);
		assertEquals(2, s.tag.index);
		assertNull(s.crls.contents);
		EncodeBuffer out = new EncodeBuffer();
		s.encode(out);
		assertArrayEquals(der, out.toByteArray());

		SignedDataType cut = new SignedDataType();
		// Twelve bytes end just after the [0] header, so decoding stops before it is complete.
		cut.decode(Arrays.copyOf(der, 12), 0);
		assertFalse(cut.complete);
	}

	@Test
	void signerInfosRoundTripAndRejectOtherElements() throws Exception {
		byte[] der = HEX.parseHex("310a300302010130030201" + "03");
		SignerInfosType set = new SignerInfosType();
		set.decode(der, 0);
		assertEquals(2, set.elements.size());
		EncodeBuffer out = new EncodeBuffer();
		set.encode(out);
		assertArrayEquals(der, out.toByteArray());

		// A TagType is an INTEGER rather than a SEQUENCE like the set's other elements, so
		// encoding the set now fails with code 222.
		set.elements.add(new TagType());
		ComponentException e = assertThrows(ComponentException.class, () -> set.encode(new EncodeBuffer()));
		assertEquals(222, e.getCode());
	}

	@Test
	void chainedEncoderRoundTripsAnAlgorithmIdentifier() throws Exception {
		byte[] der = HEX.parseHex("300d06092a864886f70d01010b0500");
		ChainedEncoder c = new ChainedEncoder();
		assertEquals(der.length, c.read(der, 0));
		assertTrue(c.valid);
		ByteOutput out = new ByteOutput();
		c.write(out);
		assertArrayEquals(der, out.toByteArray());

		ChainedEncoder cut = new ChainedEncoder();
		// Nine of the 15 bytes stop inside the OID, so the read is not valid.
		cut.read(Arrays.copyOf(der, 9), 0);
		assertFalse(cut.valid);
	}

	@Test
	void contentInfoIsAnOctetString() throws Exception {
		DerEncoder out = new DerEncoder();
		new ContentInfoType("hello".getBytes(), null).encode(out);
		// Tag 04 and length 5, followed by the five bytes of hello.
		assertEquals("040568656c6c6f", HEX.formatHex(out.toByteArray()));
	}
}
