package SelteRio;

/**
 * A failure of the crypto provider: unknown algorithm, bad key or bad parameters.
 */
class CryptoException extends Exception {
	CryptoException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
