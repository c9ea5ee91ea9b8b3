package SelteRio;

/**
 * The console output format: plain text, a "name: value" line per attribute and a blank line
 * after each row.
 */
public class ConsoleFormatter extends FeedFormatter {

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		StringBuilder sb = new StringBuilder();
		for (String name : row.getNames()) {
			sb.append(name).append(": ").append(text(row, name)).append('\n');
		}
		print(session, sb.append('\n').toString());
	}
}
