package SelteRio;

/**
 * The MGF1 mask generation AlgorithmIdentifier: { id-mgf1, hashAlgorithm }, with SHA-1 as the
 * hash until set.
 */
class AsnKdfParameters extends AsnAlgorithmIdentifier {
	AsnAlgorithmIdentifier hashAlgorithm = new AsnAlgorithmIdentifier();

	AsnKdfParameters() {
		oid.value = "1.2.840.113549.1.1.8";
		hashAlgorithm.oid.value = "1.3.14.3.2.26";
		parameters = hashAlgorithm;
	}
}
