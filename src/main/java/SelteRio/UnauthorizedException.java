package SelteRio;

/**
 * The service refused the credentials.
 */
public class UnauthorizedException extends ServiceException {

	public UnauthorizedException(String code, String message) {
		super(code, message);
	}
}
