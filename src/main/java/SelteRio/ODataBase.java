package SelteRio;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Fetches one page of an entity set per execute call. The request is the entity set's address
 * with $select, $filter, $orderby and $top from the query, the custom URL parameters and, with
 * DataFormat=JSON, $format=json; or the next page's link; or, in offset paging, $skip and $top.
 * Entries of a JSON (d.results, or value in OData v4) or Atom response become rows (Atom
 * properties named content_properties_name); each goes through processHeaders to the output.
 * Afterwards rows@next holds the paging state: "next|link", "cdataoffset=n" or empty at the end.
 */
public abstract class ODataBase {
	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final String METADATA = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	protected DriverMetadata metadata;
	protected DriverConnection session;
	protected ConnectionSettings settings;
	protected boolean skipPaging;
	protected boolean useOffset;
	protected boolean useCdata;
	protected boolean pagingActive;
	protected boolean pagingDone;
	protected int rowOffset;
	private RecordSink output;

	public abstract void process(RequestParams parameters) throws FeedException;

	/** Takes the connection, its catalog, the request settings (seeded once from the connection) and the output. */
	protected void initialize(RequestParams parameters) throws FeedException {
		session = (DriverConnection) parameters.get("session");
		metadata = session.getMetadata();
		settings = (ConnectionSettings) parameters.get("settings");
		output = (RecordSink) parameters.get("output");
		// With UseCsrfToken the connection signs in once and then sends its session instead.
		if (StringUtils.toBoolean(session.getProperty("UseCsrfToken"), false) && StringUtils.isEmpty(session.getProperty("_sapcookie"))) {
			SessionManager.forConnection((HttpConnection) parameters.get("connection")).open((ConnectionContext) session);
		}
		if (settings.getProperty("url") == null) {
			((ConnectionContext) session).copyPropertiesTo(settings);
		}
		pagingDone = false;
	}

	/** True when the caller gave the request's URL itself (the DirectUrl input). */
	protected boolean usesCustomUrl() {
		return !StringUtils.isEmpty(settings.get("customurl"));
	}

	public void beforeRequest() throws FeedException {
	}

	/** Hands the row to the output. */
	public void processHeaders(ResponseHeaders headers) throws FeedException {
		try {
			output.accept(new ItemEntry(headers));
		} catch (ServiceException e) {
			throw new FeedException(e.getCode(), e.getMessage());
		}
	}

	protected void execute(RequestParams parameters) throws FeedException {
		QueryOption query = (QueryOption) parameters.get("query");
		HttpConnection http = (HttpConnection) parameters.get("connection");
		beforeRequest();
		boolean json = "JSON".equalsIgnoreCase(settings.get("DataFormat"));
		int pageSize = Integer.parseInt(StringUtils.defaultIfEmpty(settings.get("pagesize"), "1000"));
		boolean offsetRequest = useOffset;
		String url;
		if (usesCustomUrl()) {
			url = settings.get("customurl");
		} else if (!StringUtils.isEmpty(settings.get("directurl"))) {
			url = settings.get("directurl");
			settings.removeValues("directurl");
		} else {
			String base = settings.get("url");
			List<String> parts = new ArrayList<String>();
			if (!query.columns.isEmpty()) {
				parts.add("$select=" + QueryBuilder.encode(String.join(",", query.columns)));
			}
			if (query.serviceFilter != null) {
				parts.add("$filter=" + QueryBuilder.encode(query.serviceFilter));
			}
			if (!query.orderBy.isEmpty()) {
				parts.add("$orderby=" + QueryBuilder.encode(String.join(",", query.orderBy)));
			}
			if (useOffset) {
				parts.add("$skip=" + rowOffset);
				parts.add("$top=" + pageSize);
			} else if (query.top >= 0) {
				parts.add("$top=" + query.top);
			}
			if (!StringUtils.isEmpty(settings.get("customurlparams"))) {
				parts.add(settings.get("customurlparams"));
			}
			if (json) {
				parts.add("$format=json");
			}
			url = (base.endsWith("/") ? base : base + "/") + settings.get("tableBaseHref") + (parts.isEmpty() ? "" : "?" + String.join("&", parts));
		}
		HttpConnection.Response response = http.get(settings, url);
		List<ResponseHeaders> rows = new ArrayList<ResponseHeaders>();
		String next = response.body.trim().startsWith("{") ? readJson(response.body, rows) : readAtom(response.body, rows);
		if (!rows.isEmpty() && StringUtils.toBoolean(settings.get("addHeadersToOutput"), false)) {
			for (Map.Entry<String, List<String>> h : response.headers.entrySet()) {
				rows.get(0).add("odata:header_name", h.getKey());
				rows.get(0).add("odata:header_value", h.getValue().isEmpty() ? "" : h.getValue().get(0));
			}
		}
		for (ResponseHeaders row : rows) {
			processHeaders(row);
		}
		if (useOffset) {
			// A page asked for with $skip/$top ends the paging when it comes back short; the page on
			// which offset paging was announced goes on while it has rows.
			rowOffset += rows.size();
			boolean more = !rows.isEmpty() && (!offsetRequest || rows.size() >= pageSize);
			settings.set("rows@next", more ? "cdataoffset=" + rowOffset : "");
			pagingDone = !more;
		} else if (next != null && !skipPaging) {
			settings.set("rows@next", "next|" + next);
		} else {
			settings.set("rows@next", "");
			pagingDone = true;
		}
	}

	/** Reads the entries of a JSON response into rows; the next page's link, or null. */
	private static String readJson(String body, List<ResponseHeaders> rows) throws FeedException {
		JsonNode root;
		try {
			root = new ObjectMapper().readTree(body);
		} catch (Exception e) {
			throw new FeedException("format", "The response is not valid JSON: " + ExceptionUtils.getMessage(e));
		}
		JsonNode d = root.path("d");
		JsonNode entries = root.has("value") ? root.get("value") : d.has("results") ? d.get("results") : d;
		for (JsonNode entry : entries.isArray() ? entries : List.of(entries)) {
			ResponseHeaders row = new ResponseHeaders();
			for (Iterator<Map.Entry<String, JsonNode>> it = entry.fields(); it.hasNext(); ) {
				Map.Entry<String, JsonNode> f = it.next();
				JsonNode v = f.getValue();
				if (!v.isContainerNode() && !f.getKey().startsWith("@")) {
					row.set(f.getKey(), v.isNull() ? null : v.isBoolean() ? (Object) v.booleanValue() : v.asText());
				}
			}
			rows.add(row);
		}
		JsonNode next = root.has("@odata.nextLink") ? root.get("@odata.nextLink") : d.get("__next");
		return next == null || next.isNull() ? null : next.asText();
	}

	/** Reads the entries of an Atom feed into rows; the next page's link, or null. */
	private static String readAtom(String body, List<ResponseHeaders> rows) throws FeedException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
		} catch (Exception e) {
			throw new FeedException("format", "The response is not a valid Atom feed: " + ExceptionUtils.getMessage(e));
		}
		NodeList props = doc.getElementsByTagNameNS(METADATA, "properties");
		for (int i = 0; i < props.getLength(); i++) {
			ResponseHeaders row = new ResponseHeaders();
			for (Node n = props.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Element p = (Element) n;
					row.set("content_properties_" + p.getLocalName(), "true".equals(p.getAttributeNS(METADATA, "null")) ? null : p.getTextContent());
				}
			}
			rows.add(row);
		}
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "link".equals(n.getLocalName()) && "next".equals(((Element) n).getAttribute("rel"))) {
				return ((Element) n).getAttribute("href");
			}
		}
		return null;
	}
}
