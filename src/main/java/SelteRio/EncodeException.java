package SelteRio;

/**
 * A DER element that could not be written.
 */
class EncodeException extends ComponentException {
	EncodeException(Throwable cause) {
		super(cause);
	}
}
