package SelteRio;

/**
 * One CMS SignerInfo SEQUENCE, kept raw.
 */
class SignerInfo extends Asn1Type {
	SignerInfo() {
		tagValue = 0x30;
	}
}
