package SelteRio;

/**
 * Receives the entries of a directory listing.
 */
interface ListingListener
{
	void addEntry(String name, boolean isFolder, long size, String created, String extra);
}
