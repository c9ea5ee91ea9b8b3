package SelteRio;

/**
 * A script that cannot be parsed; the message names the element and its line.
 */
public class ScriptParseException extends ProcessingException {

	public ScriptParseException(String element, String message, ScriptNode node) {
		super("parse", message + (node != null ? " (" + element + ", line " + node.lineNumber + ")" : ""));
	}
}
