package SelteRio;

/**
 * A write to a local table.
 */
public class TableOperation
{
	private final OperationStep step;

	public TableOperation(OperationStep step, boolean upsert)
	{
		this.step = step;
	}

	OperationStep getStep()
	{
		return step;
	}
}
