package SelteRio;

/**
 * How a statement is run: the most rows to return (0 for no limit).
 */
public class QueryOptions {
	public int maxRows;
}
