package SelteRio;

/**
 * An error raised while a script or operation runs.
 */
public class ProcessingException extends FeedException {

	public ProcessingException(String code, String message) {
		super(code, message);
	}
}
