package SelteRio;

/**
 * An error of a metadata load or of a request built for the service, with a text code.
 */
public class ProviderException extends DriverException {

	public ProviderException(String code, String message) {
		super(code, message);
	}

	public ProviderException(String code, String message, Throwable cause) {
		super(code, message);
		initCause(cause);
	}
}
