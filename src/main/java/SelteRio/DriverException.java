package SelteRio;

/**
 * An error of the driver's engine.
 */
public class DriverException extends FeedException {

	public DriverException(String code, String message) {
		super(code, message);
	}
}
