package SelteRio;

/**
 * Runs the SQL a command builds, with the values of its ? parameters, and answers the count of rows it affected.
 */
public interface ResultSink
{
	int execute(String sql, java.util.List<Object> parameters) throws Exception;
}
