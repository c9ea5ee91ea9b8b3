package SelteRio;

/**
 * A function of the SQL engine's catalog, known by its name.
 */
abstract class SqlFunction {
	protected final String name;

	SqlFunction(String name, int id, int minArgs, int maxArgs) {
		this.name = name;
	}

	public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

	public boolean isAggregate() {
		return false;
	}

	public boolean isOrdered() {
		return false;
	}
}
