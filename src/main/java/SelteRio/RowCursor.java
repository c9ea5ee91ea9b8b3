package SelteRio;

/**
 * Child rows read from one source row: rewound per source row, stepped with next(), read by name.
 */
interface RowCursor
{
	void reset(boolean bRewind) throws Exception;

	boolean next() throws Exception;

	String getValue(String name);

	boolean belongsTo(QueryNode node);
}
