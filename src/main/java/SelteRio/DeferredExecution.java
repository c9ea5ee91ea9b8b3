package SelteRio;

/**
 * Execution block created without a parent over a fixed set of columns.
 */
final class DeferredExecution extends ExecutionBlock
{
	/**
	 * Constructs a new execution block with the given set of columns.
	 */
	public DeferredExecution(ColumnInfo[] columns)
	{
		super(null, columns);
	}

	/**
	 * Returns the execution result for this block's connection and columns.
	 */
	@Override
    public ExecutionResult execute() throws Exception 
	{
		return new BlockExecution(connection, null, columns);
	}

	/**
	 * Nothing to release.
	 */
	@Override
	public void dispose()
	{
	}
}
