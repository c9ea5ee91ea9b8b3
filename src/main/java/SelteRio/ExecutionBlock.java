package SelteRio;

/**
 * A block of a query plan over a set of columns; a block with a parent runs on its parent's connection.
 */
abstract class ExecutionBlock
{
	protected final ExecutionBlock parent;
	protected DriverConnection connection;
	protected ColumnInfo[] columns;

	protected ExecutionBlock(ExecutionBlock parent, ColumnInfo[] columns)
	{
		this.parent = parent;
		this.columns = columns;
		if (parent != null)
			connection = parent.connection;
	}

	public abstract ExecutionResult execute() throws Exception;

	public abstract void dispose();
}
