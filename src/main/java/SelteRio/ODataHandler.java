package SelteRio;

/**
 * Fetches the rows of one page of an entity set.
 */
public interface ODataHandler {

	void process(RequestParams parameters) throws FeedException;

	void processHeaders(ResponseHeaders headers) throws FeedException;

	void beforeRequest() throws FeedException;
}
