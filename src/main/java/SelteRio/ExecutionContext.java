package SelteRio;

import java.util.Hashtable;
import java.util.Stack;

/**
 * The state of one script run: the request method that picks script sections, the named items
 * (the caller's input is "_input"), the current item of a call, the operations the script may
 * run, where pushed rows go, and the element stack, line and errors for reporting.
 */
public class ExecutionContext {
	private final ConnectionContext connection;
	private final String method;
	private final RequestContext request;
	private final ResponseProcessor processor;
	private final Hashtable<String, Item> items = new Hashtable<String, Item>();
	private final Stack<ScriptHandler> elements = new Stack<ScriptHandler>();
	private final Hashtable<ScriptHandler, ProcessingException> errors = new Hashtable<ScriptHandler, ProcessingException>();
	private Item current;
	private int lineNumber;

	public ExecutionContext(ConnectionContext connection, String method, RequestContext request, ResponseProcessor processor) {
		this.connection = connection;
		this.method = method;
		this.request = request;
		this.processor = processor;
		items.put("_input", request.getParameters());
	}

	public ConnectionContext getConnection() {
		return connection;
	}

	public String getMethod() {
		return method;
	}

	/** The named item, made empty on first use. */
	public Item getItem(String name) {
		Item item = items.get(name.toLowerCase());
		if (item == null) {
			item = new Item();
			items.put(name.toLowerCase(), item);
		}
		return item;
	}

	public Item getCurrent() {
		return current;
	}

	public void setCurrent(Item item) {
		current = item;
	}

	/** Hands a row to the request's output. */
	public void push(Item row) throws ServiceException {
		processor.process(request, row);
	}

	/** Runs a named operation on an input item; each row it produces goes to out. */
	public void runOperation(String name, Item input, RecordSink out) throws ProcessingException {
		Operation op = request.settings.operations.get(name);
		if (op == null) {
			throw new ProcessingException("op", "The operation '" + name + "' is not available.");
		}
		try {
			op.execute(this, input, out);
		} catch (ProcessingException e) {
			throw e;
		} catch (Exception e) {
			ProcessingException pe = new ProcessingException(e instanceof FeedException ? ((FeedException) e).getCode() : "system", ExceptionUtils.getMessage(e));
			pe.initCause(e);
			throw pe;
		}
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void pushElement(ScriptHandler element) {
		elements.push(element);
	}

	public void popElement(ScriptHandler element) {
		elements.remove(element);
	}

	public void setError(ScriptHandler element, ProcessingException e) {
		errors.put(element, e);
	}
}
