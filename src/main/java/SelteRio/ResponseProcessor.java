package SelteRio;

/**
 * Takes each row a request produces.
 */
public interface ResponseProcessor {
	void process(RequestContext session, Item rsp) throws ServiceException;
}
