package SelteRio;

/**
 * A statement handed to a query handler: the request (parsed SQL and parameters) and how to run it.
 */
public class StatementInput
{
	final QueryRequest request;
	final QueryOptions options;

	StatementInput(QueryRequest request, QueryOptions options)
	{
		this.request = request;
		this.options = options;
	}
}
