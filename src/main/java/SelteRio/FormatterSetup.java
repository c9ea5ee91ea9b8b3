package SelteRio;

/**
 * Sets up a request's response for its output format: sets the content type.
 */
public class FormatterSetup {

	/** Sets session.contentType from the session's output format. */
	public static void apply(RequestContext session) {
		String format = session.settings.outputFormat;
		session.contentType = switch (format == null ? "" : format) {
			case "json", "odata_json", "dsdefault_json", "odata_action_json", "swagger", "oas" -> "application/json";
			case "jsonp" -> "application/javascript";
			case "html", "phone" -> "text/html";
			case "rss" -> "application/rss+xml";
			case "atom", "odata", "dsdefault", "odata_action" -> "application/atom+xml";
			case "soap", "dsmetadata", "sharepoint", "wsdl" -> "text/xml";
			case "csv" -> "text/csv";
			case "tsv" -> "text/tab-separated-values";
			default -> "text/plain";
		};
	}
}
