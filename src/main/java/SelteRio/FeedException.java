package SelteRio;

/**
 * A checked error of the engine, with a text code. The engine's other errors extend it.
 */
public class FeedException extends Exception {
	private final String code;

	public FeedException(String code, String message) {
		super(message);
		this.code = code;
	}

	public FeedException(String message) {
		this("error", message);
	}

	public String getCode() {
		return code;
	}
}
