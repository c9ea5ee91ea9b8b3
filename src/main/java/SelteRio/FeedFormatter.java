package SelteRio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the rows of a request to its writer in one output format: begin() once, then write() for
 * each row. No end is called, so each write leaves the writer holding the rows so far.
 */
public abstract class FeedFormatter {

	/** Writes what comes before the first row; most formats have nothing to open. */
	public void begin(RequestContext session) throws ServiceException {
	}

	public abstract void write(RequestContext session, Item row) throws ServiceException;

	/** Writes text to the session's writer and flushes it. */
	protected static void print(RequestContext session, String text) throws ServiceException {
		try {
			session.writer.write(text);
			session.writer.flush();
		} catch (IOException e) {
			throw new ServiceException("io", e.getMessage());
		}
	}

	/** The values of an attribute as text, joined by commas; a null value is empty. */
	protected static String text(Item row, String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getCount(name); i++) {
			String value = row.get(name, i);
			sb.append(i > 0 ? "," : "").append(value == null ? "" : value);
		}
		return sb.toString();
	}

	/** The text of each attribute of the row, in order. */
	protected static List<String> texts(Item row) {
		List<String> list = new ArrayList<String>();
		for (String name : row.getNames()) {
			list.add(text(row, name));
		}
		return list;
	}

	/** Text escaped for XML or HTML content and attribute values. */
	protected static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An attribute name made a valid XML element name. */
	protected static String tag(String name) {
		String t = name.replaceAll("[^\\w.-]", "_");
		return t.matches("[A-Za-z_].*") ? t : "_" + t;
	}
}
