package SelteRio;

/**
 * The jsonp output format: each row's JSON object passed to the function the request's callback
 * parameter names (callback when unset), one call per line.
 */
public class JsonpFormatter extends JsonFormatter {

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		String callback = session.getParameters().get("callback");
		print(session, (callback == null ? "callback" : callback) + "(" + json(row) + ");\n");
	}
}
