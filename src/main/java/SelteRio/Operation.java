package SelteRio;

/**
 * A native operation that a script runs by name (op="..."). parentName is the table or procedure
 * the operation serves.
 */
public abstract class Operation {
	public final String name;
	public String parentName;

	protected Operation(String name) {
		this.name = name;
	}

	/** Marks the parameters with the operation they are for, before its rows are handled. */
	public void prepare(Item params) throws ServiceException {
		params.set("_opname", name);
	}

	/** Runs the operation on its input, handing each row it produces to out. */
	public abstract void execute(ExecutionContext context, Item input, RecordSink out) throws Exception;
}
