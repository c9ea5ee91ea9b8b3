package SelteRio;

/**
 * A rule of the query planner, known by its name and code.
 */
class OperatorBase {
	protected final String name;
	protected final int code;

	OperatorBase(String name, int code) {
		this.name = name;
		this.code = code;
	}
}
