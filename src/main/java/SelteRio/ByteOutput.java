package SelteRio;

/**
 * The EncodeBuffer with finish as the name of wrapWithTag.
 */
class ByteOutput extends EncodeBuffer {
	void finish(int tag) {
		wrapWithTag(tag);
	}
}
