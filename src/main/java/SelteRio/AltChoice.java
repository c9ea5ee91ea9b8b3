package SelteRio;

/**
 * The choice a SignedDataType holds after index 2, kept as a raw element of any tag.
 */
class AltChoice extends Asn1Type {
	AltChoice() {
		anyTag = true;
	}
}
