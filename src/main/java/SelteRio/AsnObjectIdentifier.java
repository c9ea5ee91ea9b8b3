/*
 * Converts an OID between dotted text and base-128 DER contents: decoding builds the text arc by
 * arc, and encoding parses it back.
 */
package SelteRio;

/**
 * A DER OBJECT IDENTIFIER held as dotted text, e.g. "1.3.14.3.2.26".
 */
class AsnObjectIdentifier extends AsnObject {
	String value;

	AsnObjectIdentifier() {
		tag = 6;
	}

	@Override
	protected int decodeContents(byte[] data, int offset) {
		StringBuilder text = new StringBuilder();
		long arc = 0;
		for (int i = offset; i < data.length; i++) {
			// Each byte adds its low 7 bits to the arc. A set high bit means more bytes of the
			// same arc follow.
			arc = arc << 7 | data[i] & 0x7f;
			if ((data[i] & 0x80) != 0)
				continue;
			if (text.length() == 0) {
				// The first subidentifier packs two arcs as 40*X+Y, with X capped at 2. For
				// example, 43 gives "1.3" and 100 gives "2.20".
				long first = Math.min(arc / 40, 2);
				text.append(first).append('.').append(arc - 40 * first);
			} else {
				text.append('.').append(arc);
			}
			arc = 0;
		}
		value = text.toString();
		decoded = true;
		return data.length;
	}

	@Override
	public void encode(DerEncoder encoder) throws ComponentException {
		DerEncoder body = new DerEncoder();
		try {
			String[] arcs = value.split("\\.");
			for (int i = 1; i < arcs.length; i++) {
				// The second arc is folded into the first, so "1.3" becomes 43.
				long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
				// Starts at the highest 7-bit group, and "| 1" keeps an arc of 0 to one byte. For
				// example, 840 gives shift 7, writing 0x86 and then 0x48.
				for (int shift = (63 - Long.numberOfLeadingZeros(arc | 1)) / 7 * 7; shift > 0; shift -= 7)
					body.write((int) (arc >>> shift) & 0x7f | 0x80);
				body.write((int) arc & 0x7f);
			}
		} catch (NumberFormatException e) {
			throw new ComponentException("Invalid object identifier: " + value);
		}
		contents = body.toByteArray();
		super.encode(encoder);
	}
}
