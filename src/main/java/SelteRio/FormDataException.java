package SelteRio;

/**
 * The service rejected the form data of a request.
 */
public class FormDataException extends FeedException {

	public FormDataException(String message) {
		super("formdata", message);
	}
}
