package SelteRio;

import java.util.Arrays;
import java.util.List;

/**
 * Numbers the hash algorithms by OID: 1 SHA-1, 2 SHA-224, 3 SHA-256, 4 SHA-384, 5 SHA-512.
 */
final class CipherRegistry {
	private static final List<String> OIDS = Arrays.asList(null, "1.3.14.3.2.26", "2.16.840.1.101.3.4.2.4",
			"2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3");

	private CipherRegistry() {
	}

	static int getHashId(String oid) {
		int id = OIDS.indexOf(oid);
		if (id <= 0)
			throw new IllegalArgumentException("Unknown hash algorithm: " + oid);
		return id;
	}
}
