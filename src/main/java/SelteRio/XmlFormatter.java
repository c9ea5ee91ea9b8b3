package SelteRio;

/**
 * The base of the XML formats: begin() writes the declaration and the format's opening, and each
 * row becomes one element holding an element per attribute.
 */
public abstract class XmlFormatter extends FeedFormatter {
	private final String opening;
	private final String rowTag;

	protected XmlFormatter(String opening, String rowTag) {
		this.opening = opening;
		this.rowTag = rowTag;
	}

	@Override
	public void begin(RequestContext session) throws ServiceException {
		print(session, "<?xml version=\"1.0\"?>\n" + opening + "\n");
	}

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		StringBuilder sb = new StringBuilder("<" + rowTag + ">");
		for (String name : row.getNames()) {
			String t = tag(name);
			sb.append('<').append(t).append('>').append(xml(text(row, name))).append("</").append(t).append('>');
		}
		print(session, sb.append("</").append(rowTag).append(">\n").toString());
	}
}
