package SelteRio;

/**
 * A parsed statement and what its caller expects of it: 1 for a query that returns rows.
 */
public class QueryStatement {
	public static final int QUERY = 1;
	private final SqlQuery query;
	private final int kind;

	public QueryStatement(SqlQuery query, int kind) {
		this.query = query;
		this.kind = kind;
	}

	public SqlQuery getQuery() {
		return query;
	}

	public int getKind() {
		return kind;
	}
}
