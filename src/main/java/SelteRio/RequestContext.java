package SelteRio;

import java.io.Writer;
import java.util.Hashtable;

/**
 * One request through the engine: its input parameters, its settings and, when its rows are
 * written out as text, the writer they go to.
 */
public class RequestContext {
	public final Settings settings = new Settings();
	public Writer writer;
	private final Item parameters;

	public RequestContext(Item parameters) {
		this.parameters = parameters;
	}

	public Item getParameters() {
		return parameters;
	}

	/**
	 * The settings of a request: the operations it may run, whether rows are copied before they
	 * are handed on, and the output format.
	 */
	public static class Settings {
		public Hashtable<String, Operation> operations = new Hashtable<String, Operation>();
		public boolean copyRows;
		public String outputFormat;
	}
}
