package SelteRio;

/**
 * The EncodeBuffer under the names write and wrap.
 */
class DerEncoder extends EncodeBuffer {
	@Override
	public void write(byte[] bytes) {
		append(bytes);
	}

	void wrap(int tag) {
		wrapWithTag(tag);
	}
}
