/*
 * Base class for SQL aggregate and ranking functions. It holds the names of the supported
 * functions as static strings and passes fixed values to the SqlFunction constructor. Every
 * subclass reports itself as both aggregate and ordered.
 */
package SelteRio;

public abstract class AggregateFunction extends SqlFunction {
	public static String AVG_NAME = "AVG";
	public static String STDEV_NAME = "STDEV";
	public static String STDEVP_NAME = "STDEVP";
	public static String VAR_NAME = "VAR";
	public static String VARP_NAME = "VARP";
	public static String MEDIAN_NAME = "MEDIAN";
	public static String SUM_NAME = "SUM";
	public static String MAX_NAME = "MAX";
	public static String MIN_NAME = "MIN";
	public static String COUNT_NAME = "COUNT";
	public static String COUNT_BIG_NAME = "COUNT_BIG";
	public static String STRING_AGG_NAME = "STRING_AGG";
	public static String RANK_NAME = "RANK";
	public static String DENSE_RANK_NAME = "DENSE_RANK";
	public static String ROW_NUMBER_NAME = "ROW_NUMBER";
	public static String NTILE_NAME = "NTILE";
	public static String PERCENT_RANK_NAME = "PERCENT_RANK";
	
	protected AggregateFunction(String sqlRoot, int id) {
		// Both constructors pass 1 and 1 as the last two SqlFunction arguments; only the id
		// differs.
		super(sqlRoot, id, 1, 1);
	}
	
	protected AggregateFunction(String sqlRoot) {
		// Without an explicit id, the function is registered with -99.
		super(sqlRoot, -99, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		return null;
	}
	
	@Override
	public boolean isAggregate() {
		return true;
	}

	@Override
	public boolean isOrdered() {
		return true;
	}

}
