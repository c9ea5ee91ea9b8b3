package SelteRio;

/**
 * Receives items one at a time from a producer.
 */
interface ItemListener {
	void onItem(DataItem item) throws CommandException;
}
