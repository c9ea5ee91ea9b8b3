package SelteRio;

/**
 * Rows read one at a time, their values by name.
 */
interface RowCursor {
	void reset(boolean rewind) throws Exception;

	boolean next() throws Exception;

	String getValue(String name);

	boolean belongsTo(QueryNode node);
}
