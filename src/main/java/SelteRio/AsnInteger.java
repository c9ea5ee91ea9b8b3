/*
 * Holds a DER INTEGER as an int. Decoding reads all contents as big-endian two's complement, and
 * encoding writes the shortest two's-complement form.
 */
package SelteRio;

import java.math.BigInteger;

/**
 * A DER INTEGER that fits an int.
 */
class AsnInteger extends AsnObject {
	int value;

	AsnInteger() {
		tag = 2;
	}

	@Override
	protected int decodeContents(byte[] data, int offset) {
		// intValueExact throws ArithmeticException when the value needs more than 32 bits.
		value = new BigInteger(data, offset, data.length - offset).intValueExact();
		decoded = true;
		return data.length;
	}

	@Override
	public void encode(DerEncoder encoder) throws ComponentException {
		contents = BigInteger.valueOf(value).toByteArray();
		super.encode(encoder);
	}
}
