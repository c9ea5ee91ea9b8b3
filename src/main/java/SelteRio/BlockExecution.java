package SelteRio;

import java.util.Iterator;

/**
 * The result of an execution block: fixed columns over a source of rows (no rows when the source is null).
 */
class BlockExecution implements ExecutionResult
{
	private final DriverConnection connection;
	private final Iterator<Object[]> source;
	private final ColumnInfo[] columns;
	private Object[] row;

	BlockExecution(DriverConnection connection, Iterator<Object[]> source, ColumnInfo[] columns)
	{
		this.connection = connection;
		this.source = source;
		this.columns = columns;
	}

	@Override
	public ColumnInfo[] getColumns()
	{
		return columns;
	}

	@Override
	public boolean next()
	{
		row = source != null && source.hasNext() ? source.next() : null;
		return row != null;
	}

	@Override
	public Object[] getRow()
	{
		return row;
	}
}
