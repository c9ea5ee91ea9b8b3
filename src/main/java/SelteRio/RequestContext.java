package SelteRio;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

/**
 * One request through the engine: its input parameters, its settings and, when its rows are
 * written out as text, the writer they go to.
 */
public class RequestContext {
	public final Settings settings = new Settings();
	public Writer writer;
	/** The content type of the written output, set for its output format. */
	public String contentType;
	private final Item parameters;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	/** Where the rows of a forwarded call go. */
	public RecordSink output;

	public RequestContext(Item parameters) {
		this.parameters = parameters;
	}

	public Item getParameters() {
		return parameters;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/** Sends the call the properties describe and hands its rows to the output. */
	public void forward(ODataRequestExecutor executor, Item properties) throws ProviderException {
		executor.execute(this, properties, output);
	}

	/** The custom formatter of that name: its template file name.tmpl in settings.formatterFolder, or null when there is none. */
	public FormatterDefinition loadFormatter(String name) throws IOException {
		if (settings.formatterFolder == null) {
			return null;
		}
		Path file = Path.of(settings.formatterFolder, name + ".tmpl");
		return Files.isRegularFile(file) ? new FormatterDefinition(Files.readString(file)) : null;
	}

	/**
	 * The settings of a request: the operations it may run, whether rows are copied before they
	 * are handed on, the output format, and the folder of custom formatter templates.
	 */
	public static class Settings {
		public Hashtable<String, Operation> operations = new Hashtable<String, Operation>();
		public boolean copyRows;
		public String outputFormat;
		public String formatterFolder;
	}
}
