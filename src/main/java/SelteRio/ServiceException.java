package SelteRio;

/**
 * An error reported by a service or an output step.
 */
public class ServiceException extends CommandException {

	public ServiceException(String code, String message) {
		super(code, message);
	}
}
