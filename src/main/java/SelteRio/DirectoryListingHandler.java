package SelteRio;

/**
 * Base of the handlers that turn a remote listing into entries for a listener.
 */
abstract class DirectoryListingHandler
{
	protected final ResourceService service;
	protected ListingListener listener;

	DirectoryListingHandler(ResourceService service)
	{
		this.service = service;
	}

	public void setListener(ListingListener listener)
	{
		this.listener = listener;
	}

	protected abstract boolean isActive();
}
