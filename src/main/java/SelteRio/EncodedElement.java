package SelteRio;

/**
 * An Asn1Type under other names: tag, valid, read (decode), scan (decodeContents),
 * scanRemainder (finishDecode) and write (encode).
 */
class EncodedElement extends Asn1Type {
	int tag;
	boolean valid;

	public void write(ByteOutput out) throws EncodeException {
		tagValue = tag;
		try {
			encode(out);
		} catch (ComponentException e) {
			throw new EncodeException(e);
		}
	}

	public int read(byte[] data, int index) {
		tagValue = tag;
		int next = decode(data, index);
		tag = tagValue;
		valid = complete;
		return next;
	}

	@Override
	protected final int decodeContents(byte[] data, int index) {
		return scan(data, index);
	}

	protected int scan(byte[] data, int index) {
		return super.decodeContents(data, index);
	}

	protected int scanRemainder(byte[] data, int index) {
		return finishDecode(data, index);
	}
}
