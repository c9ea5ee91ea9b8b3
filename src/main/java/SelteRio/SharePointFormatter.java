package SelteRio;

/**
 * The sharepoint output format: a rowset with one z:row per row, each attribute an ows_ XML
 * attribute.
 */
public class SharePointFormatter extends XmlFormatter {

	public SharePointFormatter() {
		super("<xml xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data>", "z:row");
	}

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		StringBuilder sb = new StringBuilder("<z:row");
		for (String name : row.getNames()) {
			sb.append(" ows_").append(tag(name)).append("=\"").append(attribute(text(row, name))).append('"');
		}
		print(session, sb.append(" />\n").toString());
	}

	/** A value escaped for an XML attribute, its tabs and line breaks kept as character references. */
	private static String attribute(String value) {
		return xml(value).replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
	}
}
