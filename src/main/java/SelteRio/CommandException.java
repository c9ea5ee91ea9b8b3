package SelteRio;

/**
 * An error of a command the engine runs.
 */
public class CommandException extends FeedException {

	public CommandException(String code, String message) {
		super(code, message);
	}
}
