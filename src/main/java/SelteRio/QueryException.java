package SelteRio;

/**
 * A query the engine ran failed.
 */
public class QueryException extends DriverException {

	public QueryException(String message) {
		super("query", message);
	}
}
