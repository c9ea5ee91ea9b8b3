package SelteRio;

/**
 * A named date range relative to today, such as NEXT_90_DAYS, written in a dialect.
 */
abstract class RelativeDateDefault {
	protected final Dialect dialect;

	RelativeDateDefault(Dialect dialect) {
		this.dialect = dialect;
	}

	public abstract String getName();

	public abstract TypedValue getStartDate();

	public abstract TypedValue getEndDate();
}
