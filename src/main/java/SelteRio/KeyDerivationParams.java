package SelteRio;

/**
 * ASN.1 key-derivation parameters with optional context tags a0 to a3.
 */
class KeyDerivationParams extends AsnObject
{
	// Variables
	AsnAlgorithmIdentifier algorithm = new AsnAlgorithmIdentifier();
	AsnKdfParameters kdfParams = new AsnKdfParameters();
	AsnInteger saltLength = new AsnInteger();
	AsnInteger trailerField = new AsnInteger();
	
	/**
	 * Deserializes binary encoded data into this ASN.1 structure.
	 */
	@Override
	protected int decodeContents(byte[] bytes, int offset)
	{
		if (peekTag(bytes, offset) == 0xa0)
		{
            AsnObject attribute = new AsnObject();
	        attribute.setTag(0xa0);
	        offset = attribute.decode(bytes, offset);
	        algorithm.decode(attribute.contents);
		}
		if (peekTag(bytes, offset) == 0xa1)
		{
            AsnObject attribute = new AsnObject();
	        attribute.setTag(0xa1);
	        offset = attribute.decode(bytes, offset);
	        kdfParams.decode(attribute.contents);
		}
		if (peekTag(bytes, offset) == 0xa2)
		{
            AsnObject intAttr = new AsnObject();
            intAttr.setTag(0xa2);
            offset = intAttr.decode(bytes, offset);
            saltLength.decode(intAttr.contents);
		}
		if (peekTag(bytes, offset) == 0xa3)
		{
            AsnObject intAttr = new AsnObject();
            intAttr.setTag(0xa3);
            offset = intAttr.decode(bytes, offset);
            trailerField.decode(intAttr.contents);
		}
		decoded = true;
		return offset;
	}

	/**
	 * Serializes this ASN.1 structure into binary data.
	 */
	@Override
    public void encode(DerEncoder encoder) throws ComponentException
    {
		DerEncoder derEncoder = new DerEncoder();

		// The algorithm and KDF hash are omitted when they equal the default OID set by the
		// constructors.
		if (algorithm != null && !algorithm.oid.value.equals("1.3.14.3.2.26"))
		{
			DerEncoder subEncoder = new DerEncoder();
			algorithm.encode(subEncoder);
			subEncoder.wrap(0xa0);
			derEncoder.write(subEncoder.toByteArray());
		}
		if (kdfParams != null && kdfParams.hashAlgorithm != null && !kdfParams.hashAlgorithm.oid.value.equals("1.3.14.3.2.26"))
		{
			DerEncoder subEncoder = new DerEncoder();
			kdfParams.encode(subEncoder);
			subEncoder.wrap(0xa1);
			derEncoder.write(subEncoder.toByteArray());
		}

		// Always encode salt length and trailer field.
		DerEncoder subEncoder = new DerEncoder();
		saltLength.encode(subEncoder);
		subEncoder.wrap(0xa2);
		derEncoder.write(subEncoder.toByteArray());

		subEncoder = new DerEncoder();
		trailerField.encode(subEncoder);
		subEncoder.wrap(0xa3);
		derEncoder.write(subEncoder.toByteArray());

		derEncoder.wrap(this.tag);
		encoder.write(derEncoder.toByteArray());
	}

	/**
	 * saltSize below 0 derives the salt length from the hash size in bytes; for example, a
	 * 256-bit hash gives 32.
	 */
	public KeyDerivationParams(String hashOid, String kdfHashOid, int saltSize)
	{
		// Defaults first: the algorithm and hash are then overwritten with the given values, and
		// the salt length with saltSize.
		algorithm.oid.value = "1.3.14.3.2.26";
		algorithm.parameters.setPresent(false);
		saltLength.value = 20;
		trailerField.value = 1;
		this.tag = 0x30;
		
		// User Specified KDF algorithms.
		algorithm.oid.value = hashOid;
		kdfParams.hashAlgorithm.oid.value = kdfHashOid;
		
		// Set the default salt length to be equal to the key size we are generating.
		if (saltSize < 0)
			saltSize = KeySizes.getHashSizeBits(CipherRegistry.getHashId(hashOid)) / 8;
		saltLength.value = saltSize;
	}

	public KeyDerivationParams()
	{
		algorithm.oid.value = "1.3.14.3.2.26";
		algorithm.parameters.setPresent(false);
		saltLength.value = 20;
		trailerField.value = 1;
		this.tag = 0x30;
	}
}
