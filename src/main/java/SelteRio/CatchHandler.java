package SelteRio;

/**
 * The catch element of a try: when the error's code matches its code attribute (none or "*"
 * matches any), it runs its children and the error counts as handled. The error's code and
 * message are set on the item "_error".
 */
public class CatchHandler implements ScriptHandler {
	private final ScriptNode node;
	private ProcessingException exception;
	private boolean handled;

	public CatchHandler(ScriptNode node) {
		this.node = node;
	}

	public void setException(ProcessingException e) {
		exception = e;
		handled = false;
	}

	public boolean isHandled() {
		return handled;
	}

	@Override
	public void execute(ExecutionContext context) throws ProcessingException {
		String code = node.getAttribute("code");
		if (exception == null || (code != null && !code.equals("*") && !code.equalsIgnoreCase(exception.getCode()))) {
			return;
		}
		Item error = context.getItem("_error");
		error.set("code", exception.getCode());
		error.set("message", exception.getMessage());
		handled = true;
		ScriptElement.runChildren(node, context);
	}
}
