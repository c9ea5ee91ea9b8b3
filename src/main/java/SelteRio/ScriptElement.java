package SelteRio;

/**
 * The script keywords other than try, catch and finally:
 * script (a section, run only for its method when it names one), info (the header, not run),
 * push (run op and hand each row to the output, or hand on the current item), call (run op and
 * run the children once per row, that row being the current item) and set (attr="item.name").
 */
public class ScriptElement implements ScriptHandler {
	private final ScriptNode node;
	private final String keyword;

	public ScriptElement(ScriptNode node) {
		this.node = node;
		this.keyword = node.localName().toLowerCase();
	}

	static void runChildren(ScriptNode node, ExecutionContext context) throws ProcessingException {
		for (ScriptNode child : node.getChildren()) {
			if (child.handler != null) {
				context.setLineNumber(child.lineNumber);
				((ScriptHandler) child.handler).execute(context);
			}
		}
	}

	@Override
	public void execute(ExecutionContext context) throws ProcessingException {
		String op = node.getAttribute("op");
		switch (keyword) {
		case "script":
			String method = node.getAttribute("method");
			if (method == null || method.equalsIgnoreCase(context.getMethod())) {
				runChildren(node, context);
			}
			break;
		case "push":
			if (op != null) {
				String input = node.getAttribute("input");
				context.runOperation(op, context.getItem(input == null ? "_input" : input), row -> context.push(row.getItem()));
			} else if (context.getCurrent() != null) {
				try {
					context.push(context.getCurrent());
				} catch (ServiceException e) {
					throw new ProcessingException(e.getCode(), e.getMessage());
				}
			}
			break;
		case "call":
			context.runOperation(op, context.getItem("_input"), row -> {
				Item saved = context.getCurrent();
				context.setCurrent(row.getItem());
				try {
					runChildren(node, context);
				} catch (ProcessingException e) {
					throw new ServiceException(e.getCode(), e.getMessage());
				} finally {
					context.setCurrent(saved);
				}
			});
			break;
		case "set":
			String attr = node.getAttribute("attr");
			int dot = attr.indexOf('.');
			Item target = dot < 0 ? (context.getCurrent() != null ? context.getCurrent() : context.getItem("_out")) : context.getItem(attr.substring(0, dot));
			target.set(attr.substring(dot + 1), node.getAttribute("value"));
			break;
		default:
			break;
		}
	}
}
