package SelteRio;

/**
 * Receives the rows that a script pushes.
 */
public interface RecordSink {
	void accept(ItemEntry record) throws ServiceException;
}
