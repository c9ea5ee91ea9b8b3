package SelteRio;

import java.util.List;

/**
 * The html output format: a table whose header holds the first row's attribute names, then one
 * table row per row.
 */
public class HtmlFormatter extends FeedFormatter {
	private boolean header;

	@Override
	public void begin(RequestContext session) throws ServiceException {
		print(session, "<table>\n");
	}

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		if (!header) {
			header = true;
			print(session, cells(row.getNames(), "th"));
		}
		print(session, cells(texts(row), "td"));
	}

	private static String cells(List<String> values, String cell) {
		StringBuilder sb = new StringBuilder("<tr>");
		for (String value : values) {
			sb.append('<').append(cell).append('>').append(xml(value)).append("</").append(cell).append('>');
		}
		return sb.append("</tr>\n").toString();
	}
}
