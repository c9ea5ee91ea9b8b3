package SelteRio;

/**
 * The result of running an execution block: its columns and its rows, read one at a time.
 */
interface ExecutionResult
{
	ColumnInfo[] getColumns();

	/** Moves to the next row; false when there is none. */
	boolean next() throws Exception;

	Object[] getRow();
}
