package SelteRio;

/**
 * The finally element of a try: its children run whether or not the try failed.
 */
public class FinallyHandler implements ScriptHandler {
	private final ScriptNode node;

	public FinallyHandler(ScriptNode node) {
		this.node = node;
	}

	@Override
	public void execute(ExecutionContext context) throws ProcessingException {
		ScriptElement.runChildren(node, context);
	}
}
