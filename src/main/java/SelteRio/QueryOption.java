package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * What a SELECT asks of an entity set, in the form the service request is built from: the table,
 * the condition, the service columns to fetch (all when empty), the sort and how many rows.
 */
public class QueryOption {
	private final TableName source;
	private final QueryFilter filter;
	public final List<String> columns = new ArrayList<String>();
	/** Service column names, each followed by " desc" when descending. */
	public final List<String> orderBy = new ArrayList<String>();
	/** The $filter text, or null when the condition is not sent to the service. */
	public String serviceFilter;
	public int top = -1;

	public QueryOption(TableName source, QueryFilter filter) {
		this.source = source;
		this.filter = filter;
	}

	public TableName getSource() {
		return source;
	}

	public QueryFilter getFilter() {
		return filter;
	}
}
