package SelteRio;

/**
 * A script element that claims some of its children when the script is parsed.
 */
public interface ElementConsumer {
	void consume(ScriptNode node) throws ScriptParseException;
}
