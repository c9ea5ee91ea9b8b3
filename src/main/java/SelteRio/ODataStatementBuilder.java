package SelteRio;

/**
 * Base of the builders that turn a request into a call of the service: the request's connection,
 * the service root, the output properties that describe the call (url, httpmethod, postdata and
 * the hints that shape its answer into rows), and the formats of the values it sends.
 */
public abstract class ODataStatementBuilder {
	protected ProviderConnection connection;
	protected Item settings = new Item();
	protected Object formatOptions;
	protected String baseUrl;
	protected Item outputProperties = new Item();
	protected boolean includeNavigation;
	protected String payloadRoot = "d";

	/** Takes the request's connection and the service root, and starts a new call description. */
	protected void prepare(RequestContext request) throws ProviderException {
		connection = (ProviderConnection) request.getAttribute("connection");
		baseUrl = connection.getProperties().getProperty("url");
		outputProperties = new Item();
	}

	/** The OData version the service's $metadata declares (2.0 until it is read). */
	protected double getODataVersion() {
		return Double.parseDouble(StringUtils.defaultIfEmpty(connection.getProperties().get("_DetectedODataVersion"), "2.0"));
	}

	/** The format of the table's bodies: json, or xml when the connection reads Atom. */
	protected String getContentFormat(TableInfo table) {
		return "JSON".equalsIgnoreCase(connection.getProperties().get("DataFormat")) ? "json" : "xml";
	}

	protected String getDateFormat() {
		return "yyyy-MM-dd";
	}

	protected String getTimeFormat() {
		return "HH:mm:ss";
	}

	protected String getDateTimeFormat() {
		return "yyyy-MM-dd'T'HH:mm:ss";
	}

	protected String getTimestampFormat() {
		return "yyyy-MM-dd'T'HH:mm:ss.SSS";
	}
}
