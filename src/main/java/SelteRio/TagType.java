package SelteRio;

import java.math.BigInteger;

/**
 * The INTEGER that opens a SignedDataType; its value, index, selects the choice that follows.
 */
class TagType extends Asn1Type {
	int index;

	TagType() {
		tagValue = 2;
	}

	@Override
	protected int decodeContents(byte[] data, int start) {
		int next = super.decodeContents(data, start);
		if (complete)
			index = new BigInteger(contents).intValueExact();
		return next;
	}

	@Override
	public void encode(EncodeBuffer out) throws ComponentException {
		contents = BigInteger.valueOf(index).toByteArray();
		super.encode(out);
	}
}
