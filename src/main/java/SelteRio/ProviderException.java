package SelteRio;

/**
 * An error raised by a function or provider, with the code or name of what raised it.
 */
public class ProviderException extends Exception {
	public ProviderException(String code, String message) {
		super(message);
	}
}
