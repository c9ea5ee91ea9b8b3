package SelteRio;

/**
 * The raw output formats (iqy, infoxml, wsdl, raw_response_bytes and the like): the values of each
 * row written as they are, with nothing added, for scripts that produce the whole document.
 */
public class RawFormatter extends FeedFormatter {

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		print(session, String.join("", texts(row)));
	}
}
