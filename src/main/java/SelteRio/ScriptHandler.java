package SelteRio;

/**
 * The run-time side of a script element.
 */
public interface ScriptHandler {
	void execute(ExecutionContext context) throws ProcessingException;
}
