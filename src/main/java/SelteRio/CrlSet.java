package SelteRio;

/**
 * The optional CRLs [1] of a SignedDataType, kept raw.
 */
class CrlSet extends Asn1Type {
	CrlSet() {
		tagValue = 0xa1;
		optional = true;
	}
}
