package SelteRio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One open connection's state: its properties (looked up in any case) and its log. With Logfile
 * set, lines whose level is at most Verbosity are appended to that file.
 */
public class ConnectionContext implements DriverConnection {
	private final Hashtable<String,Object> props;
	private final Set<String> reported = new HashSet<String>();
	private ConnectionLog logger;
	private final TypeMapper typeMapper = new TypeMapper();
	private final DriverMetadata metadata = new DriverMetadata(this);
	private final QueryService queryService = new QueryService(this);
	private final HttpConnection http = new HttpConnection();

	ConnectionContext(String app, String connectInfo, Hashtable<String,Object> props) throws IOException {
		this.props = props;
		String level = getProperty("Verbosity");
		int verbosity = level == null || level.trim().isEmpty() ? 1 : Integer.parseInt(level.trim());
		String logfile = getProperty("Logfile");
		if (logfile != null && !logfile.trim().isEmpty()) {
			logger = new ConnectionLog(new PrintWriter(new OutputStreamWriter(new FileOutputStream(logfile.trim(), true), StandardCharsets.UTF_8), true), verbosity);
		}
	}

	/** Sets (or, with null, removes) a value the connection keeps at run time, such as its service session. */
	public void setRuntimeProperty(String name, Object value) {
		if (value == null) {
			props.remove(name.toLowerCase());
		} else {
			props.put(name.toLowerCase(), value);
		}
	}

	/** Seeds request settings with every connection property. */
	public void copyPropertiesTo(GeneratorConnection settings) {
		for (String key : props.keySet()) {
			settings.setProperty(key, TextUtil.asString(props.get(key)));
		}
	}

	public String getProperty(String name) {
		Object value = props.get(name.toLowerCase());
		return value == null ? null : TextUtil.asString(value);
	}

	/** The log, or null when no Logfile is set. */
	public ConnectionLog getLogger() {
		return logger;
	}

	public TypeMapper getTypeMapper() {
		return typeMapper;
	}

	public DriverMetadata getMetadata() {
		return metadata;
	}

	public QueryService getQueryService() {
		return queryService;
	}

	/** The HTTP client the connection's requests go through. */
	public HttpConnection getHttp() {
		return http;
	}

	/** True when the property was already reported to the log of this connection. */
	public boolean isReported(String key) {
		return !reported.add(key.toLowerCase());
	}

	/** The Other text with the value of each sensitive "Name=value" pair masked. */
	public String maskOther(String other) {
		for (String name : ProductInfo.getAllSensitiveProperties()) {
			Matcher m = Pattern.compile("((?:^|[;\\r\\n])\\s*" + Pattern.quote(name) + "\\s*=)[^;\\r\\n]*",
					Pattern.CASE_INSENSITIVE).matcher(other);
			other = m.replaceAll("$1" + Matcher.quoteReplacement(TextUtil.MASK));
		}
		return other;
	}

	/** Writes a MessageFormat line when a log is open and level is at most Verbosity. */
	public void log(int level, LogCategory category, String format, Object... args) {
		if (logger != null) {
			logger.log(level, category.toString(), MessageFormat.format(format, args));
		}
	}

	public void close() {
		if (logger != null) {
			logger.close();
			logger = null;
		}
	}
}
