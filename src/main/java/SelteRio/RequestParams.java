package SelteRio;

import java.util.Hashtable;

/**
 * The parameters of one data request: "query" (QueryOption), "connection" (HttpConnection),
 * "session" (DriverConnection), "settings" (ConnectionSettings), "output" (RecordSink).
 */
public class RequestParams {
	private final Hashtable<String, Object> values = new Hashtable<String, Object>();

	public Object get(String name) {
		return values.get(name);
	}

	public RequestParams put(String name, Object value) {
		values.put(name, value);
		return this;
	}
}
