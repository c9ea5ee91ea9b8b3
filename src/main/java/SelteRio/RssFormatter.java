package SelteRio;

/**
 * The rss output format: an rss channel with one item per row. Given an error, the first item
 * reports it (title the error code, description its message).
 */
public class RssFormatter extends XmlFormatter {
	private final ServiceException error;

	public RssFormatter() {
		this(null);
	}

	public RssFormatter(ServiceException error) {
		super("<rss version=\"2.0\"><channel>", "item");
		this.error = error;
	}

	@Override
	public void begin(RequestContext session) throws ServiceException {
		super.begin(session);
		if (error != null) {
			Item item = new Item();
			item.set("title", error.getCode());
			item.set("description", error.getMessage());
			write(session, item);
		}
	}
}
