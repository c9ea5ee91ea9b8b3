package SelteRio;

import java.util.Arrays;

/**
 * A DER element (single-byte tags). As it stands it keeps its content octets raw; structured types
 * override decodeContents and encode. decode returns the index after what it read and sets complete
 * only once the whole element was there; an absent optional element is complete with no contents.
 * Malformed input throws IllegalArgumentException.
 */
class Asn1Type {
	int tagValue;
	/** Takes whatever tag comes, and keeps it in tagValue. */
	boolean anyTag;
	boolean optional;
	boolean complete;
	/** The content octets; null when absent. */
	byte[] contents;
	/** Index just past the contents being decoded. */
	int end;

	public void encode(EncodeBuffer out) throws ComponentException {
		if (contents == null)
			return;
		EncodeBuffer tlv = new EncodeBuffer();
		tlv.append(contents);
		tlv.wrapWithTag(tagValue);
		out.append(tlv.toByteArray());
	}

	public int decode(byte[] data, int index) {
		complete = false;
		boolean there = index < data.length && (anyTag || (data[index] & 0xff) == tagValue);
		if (!there && optional) {
			contents = null;
			complete = true;
			return index;
		}
		if (index >= data.length)
			return index;
		int start = readHeader(data, index);
		return start < 0 ? index : decodeContents(data, start);
	}

	/** Reads tag and length at index, sets end and returns where the contents start, or -1 if cut short. */
	int readHeader(byte[] data, int index) {
		int tag = data[index] & 0xff;
		if (anyTag)
			tagValue = tag;
		else if (tag != tagValue)
			throw new IllegalArgumentException("Expected tag " + tagValue + " but found " + tag + " at " + index);
		int p = index + 1;
		if (p >= data.length)
			return -1;
		int len = data[p++] & 0xff;
		if (len >= 0x80) {
			int k = len & 0x7f;
			if (k == 0 || k > 3)
				throw new IllegalArgumentException("Unsupported length at " + index);
			if (p + k > data.length)
				return -1;
			for (len = 0; k > 0; k--)
				len = len << 8 | data[p++] & 0xff;
		}
		end = p + len;
		return p;
	}

	protected int decodeContents(byte[] data, int index) {
		if (end > data.length)
			return index;
		contents = Arrays.copyOfRange(data, index, end);
		return finishDecode(data, end);
	}

	/** Called with the index the contents were read up to; that must be their end. */
	protected int finishDecode(byte[] data, int index) {
		if (end > data.length)
			return index;
		if (index != end)
			throw new IllegalArgumentException("Contents end at " + index + " instead of " + end);
		complete = true;
		return index;
	}
}
