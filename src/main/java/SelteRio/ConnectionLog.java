package SelteRio;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A connection's log file: a line is written when its level is at most the Verbosity.
 */
public class ConnectionLog {
	private final PrintWriter out;
	private final int verbosity;

	ConnectionLog(PrintWriter out, int verbosity) {
		this.out = out;
		this.verbosity = verbosity;
	}

	public void log(int level, String category, String message) {
		if (level <= verbosity) {
			String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
			synchronized (out) {
				out.println(time + " [" + category + "] " + message);
			}
		}
	}

	void close() {
		out.close();
	}
}
