package SelteRio;

/**
 * Builds the result of a statement that returns no rows: its update count.
 */
public class ResultBuilder
{
	private int updateCount;

	public ResultBuilder(DataSourceMeta source, Object columns)
	{
	}

	public ResultBuilder setUpdateCount(int updateCount)
	{
		this.updateCount = updateCount;
		return this;
	}

	public ResultCursor build()
	{
		return new ResultCursor(updateCount);
	}
}
