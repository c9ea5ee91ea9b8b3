package SelteRio;

/**
 * The optional certificates [0] of a SignedDataType, kept raw.
 */
class CertificateSet extends Asn1Type {
	CertificateSet() {
		tagValue = 0xa0;
		optional = true;
	}
}
