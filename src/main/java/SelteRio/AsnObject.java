package SelteRio;

import java.util.Arrays;

/**
 * A DER element decoded from its own bytes: decode reads tag and length at an offset, keeps the
 * contents and hands them to decodeContents from index 0; encode writes the contents under tag.
 * Cut-short or malformed input throws IllegalArgumentException.
 */
class AsnObject extends Asn1Type {
	int tag;
	boolean decoded;

	void setTag(int tag) {
		this.tag = tag;
	}

	/** An absent element writes nothing; a present one with no contents writes an empty value. */
	void setPresent(boolean present) {
		if (!present)
			contents = null;
		else if (contents == null)
			contents = new byte[0];
	}

	int peekTag(byte[] data, int offset) {
		return offset < data.length ? data[offset] & 0xff : -1;
	}

	public int decode(byte[] data) {
		return decode(data, 0);
	}

	@Override
	public int decode(byte[] data, int offset) {
		tagValue = tag;
		int start = offset < data.length ? readHeader(data, offset) : -1;
		if (start < 0 || end > data.length)
			throw new IllegalArgumentException("DER element cut short at " + offset);
		int stop = end;
		contents = Arrays.copyOfRange(data, start, stop);
		decodeContents(contents, 0);
		complete = true;
		return stop;
	}

	@Override
	protected int decodeContents(byte[] data, int offset) {
		decoded = true;
		return data.length;
	}

	public void encode(DerEncoder encoder) throws ComponentException {
		tagValue = tag;
		super.encode(encoder);
	}
}
