package SelteRio;

/**
 * Checked error of a provider (sign-in, metadata, procedures), with a text code. The command
 * errors extend it.
 */
public class ProviderException extends Exception {
	private final String code;

	public ProviderException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ProviderException(String code, String message, Throwable cause) {
		this(code, message);
		initCause(cause);
	}

	public String getCode() {
		return code;
	}
}
