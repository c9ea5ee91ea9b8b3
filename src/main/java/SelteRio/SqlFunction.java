package SelteRio;

/**
 * A function of the SQL engine's catalog: its name, id and how many arguments it takes.
 */
abstract class SqlFunction {
	protected final String name;
	protected final int id;
	protected final int minArgs;
	protected final int maxArgs;

	SqlFunction(String name, int id, int minArgs, int maxArgs) {
		this.name = name;
		this.id = id;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

	public boolean isAggregate() {
		return false;
	}

	public boolean isOrdered() {
		return false;
	}
}
