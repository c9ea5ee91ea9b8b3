package SelteRio;

/**
 * The service refused the request's authentication.
 */
public class AuthException extends FeedException {

	public AuthException(String code, String message) {
		super(code, message);
	}
}
