package SelteRio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One open connection's state: its properties (looked up in any case) and its log. With Logfile
 * set, lines whose level is at most Verbosity are appended to that file.
 */
public class ConnectionContext implements ConnectionConfig {
	private final Hashtable<String,Object> props;
	private final Set<String> reported = new HashSet<String>();
	private final int verbosity;
	private PrintWriter logger;

	ConnectionContext(String app, String connectInfo, Hashtable<String,Object> props) throws IOException {
		this.props = props;
		String level = getProperty("Verbosity");
		this.verbosity = level == null || level.trim().isEmpty() ? 1 : Integer.parseInt(level.trim());
		String logfile = getProperty("Logfile");
		if (logfile != null && !logfile.trim().isEmpty()) {
			logger = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logfile.trim(), true), StandardCharsets.UTF_8), true);
		}
	}

	public String getProperty(String name) {
		Object value = props.get(name.toLowerCase());
		return value == null ? null : TextUtil.asString(value);
	}

	/** The log's writer, or null when no Logfile is set. */
	public Object getLogger() {
		return logger;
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
		if (logger != null && level <= verbosity) {
			String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
			synchronized (logger) {
				logger.println(time + " [" + category + "] " + MessageFormat.format(format, args));
			}
		}
	}

	public void close() {
		if (logger != null) {
			logger.close();
			logger = null;
		}
	}
}
