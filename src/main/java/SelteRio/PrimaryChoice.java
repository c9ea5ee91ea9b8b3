package SelteRio;

/**
 * The choice a SignedDataType holds after index 0, kept as a raw element of any tag.
 */
class PrimaryChoice extends Asn1Type {
	PrimaryChoice() {
		anyTag = true;
	}
}
