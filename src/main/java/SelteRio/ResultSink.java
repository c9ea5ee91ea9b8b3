package SelteRio;

/**
 * Runs the SQL a command builds and answers the count of rows it affected.
 */
public interface ResultSink
{
	int execute(String sql) throws Exception;
}
