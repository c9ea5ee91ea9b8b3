package SelteRio;

/**
 * One named step of a table operation, with the row it writes.
 */
public class OperationStep
{
	private final RowData data;

	public OperationStep(String name, RowData data)
	{
		this.data = data;
	}

	RowData getData()
	{
		return data;
	}
}
