package SelteRio;

/**
 * How an entity is written into a request body: indented or not, with its type annotation or
 * not, and the formats of its date and time values.
 */
public abstract class BodyFormat {
	protected boolean indent;
	protected boolean includeMetadata;
	protected String dateFormat;
	protected String timeFormat;
	protected String dateTimeFormat;
	protected String timestampFormat;

	public void setIndent(boolean indent) {
		this.indent = indent;
	}

	public void setIncludeMetadata(boolean includeMetadata) {
		this.includeMetadata = includeMetadata;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setFormats(String date, String time, String dateTime, String timestamp, Object options) {
		dateFormat = date;
		timeFormat = time;
		dateTimeFormat = dateTime;
		timestampFormat = timestamp;
	}

	/** The JSON member that names the entity's type, as this OData version writes it. */
	public abstract String typeAnnotation(String qualifiedType);
}
