package SelteRio;

import java.util.List;
import java.util.StringJoiner;

/**
 * The csv and tsv output formats (by the session's output format): a header line with the first
 * row's attribute names, then one line per row; a value holding the separator, a quote or a line
 * break is quoted, its quotes doubled.
 */
public class DelimitedFormatter extends FeedFormatter {
	private String separator;
	private boolean header;

	@Override
	public void begin(RequestContext session) throws ServiceException {
		separator = "tsv".equals(session.settings.outputFormat) ? "\t" : ",";
	}

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		if (!header) {
			header = true;
			print(session, line(row.getNames()));
		}
		print(session, line(texts(row)));
	}

	private String line(List<String> values) {
		StringJoiner joiner = new StringJoiner(separator, "", "\r\n");
		for (String v : values) {
			boolean quote = v.contains(separator) || v.contains("\"") || v.contains("\n") || v.contains("\r");
			joiner.add(quote ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
		}
		return joiner.toString();
	}
}
