package SelteRio;

/**
 * Turns a request into a call of the service.
 */
public interface StatementBuilder {
	String getUrlPrefix();

	void buildRequest(RequestContext request) throws ProviderException;
}
