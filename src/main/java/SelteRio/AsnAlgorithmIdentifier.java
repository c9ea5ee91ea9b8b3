package SelteRio;

/**
 * A DER AlgorithmIdentifier: SEQUENCE { algorithm OID, parameters ANY OPTIONAL }. The parameters
 * are absent until decoded or set present (then NULL).
 */
class AsnAlgorithmIdentifier extends AsnObject {
	AsnObjectIdentifier oid = new AsnObjectIdentifier();
	AsnObject parameters = new AsnObject();

	AsnAlgorithmIdentifier() {
		tag = 0x30;
		parameters.setTag(5);
	}

	@Override
	protected int decodeContents(byte[] data, int offset) {
		offset = oid.decode(data, offset);
		if (peekTag(data, offset) >= 0) {
			parameters.setTag(peekTag(data, offset));
			offset = parameters.decode(data, offset);
		} else {
			parameters.setPresent(false);
		}
		decoded = true;
		return offset;
	}

	@Override
	public void encode(DerEncoder encoder) throws ComponentException {
		DerEncoder body = new DerEncoder();
		oid.encode(body);
		parameters.encode(body);
		body.wrap(tag);
		encoder.write(body.toByteArray());
	}
}
