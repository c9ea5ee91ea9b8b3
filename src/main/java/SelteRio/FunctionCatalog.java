/*
 * Resolves SQL function names for the query service. Aggregate and ranking names map to shared
 * function objects in one table, and find and isAggregate look names up there. The scalar
 * functions are not in that table and are reached only through call, which dispatches on the name.
 */
package SelteRio;

import java.sql.Timestamp;
import java.util.Hashtable;

/**
 * The query service's functions: the aggregates and ranking functions named by AggregateFunction,
 * and the scalar functions CURRENT_TIMESTAMP (what NOW() becomes), LEFT, TEXT, EXPR and NULLTOEMPTY.
 */
final class FunctionCatalog {
	/**
	 * Keyed by upper-case name, because find upper-cases its argument before the lookup.
	 */
	private static final Hashtable<String, SqlFunction> AGGREGATES = new Hashtable<>();
	private static final LeftFunction LEFT = new LeftFunction();
	private static final TextFunction TEXT = new TextFunction();
	private static final ExprFunction EXPR = new ExprFunction();
	private static final NullToEmptyFunction NULL_TO_EMPTY = new NullToEmptyFunction();

	static {
		// Each statistical or counting name gets a GroupFunction that keeps its name and branches
		// on it when aggregating.
		for (String name : new String[] { AggregateFunction.AVG_NAME, AggregateFunction.STDEV_NAME, AggregateFunction.STDEVP_NAME,
				AggregateFunction.VAR_NAME, AggregateFunction.VARP_NAME, AggregateFunction.MEDIAN_NAME, AggregateFunction.SUM_NAME,
				AggregateFunction.MAX_NAME, AggregateFunction.MIN_NAME, AggregateFunction.COUNT_NAME, AggregateFunction.COUNT_BIG_NAME,
				AggregateFunction.STRING_AGG_NAME }) {
			AGGREGATES.put(name, new GroupFunction(name));
		}
		// The ranking names get RankFunction instead, so they are in the same table as the
		// aggregates but are evaluated differently.
		for (String name : new String[] { AggregateFunction.RANK_NAME, AggregateFunction.DENSE_RANK_NAME, AggregateFunction.ROW_NUMBER_NAME,
				AggregateFunction.NTILE_NAME, AggregateFunction.PERCENT_RANK_NAME }) {
			AGGREGATES.put(name, new RankFunction(name));
		}
	}

	static SqlFunction find(String name) {
		// A null name finds nothing rather than failing, and scalar names such as LEFT also return
		// null here.
		return name == null ? null : AGGREGATES.get(name.toUpperCase());
	}

	static boolean isAggregate(String name) {
		SqlFunction f = find(name);
		return f != null && f.isAggregate();
	}

	/** Calls a scalar function with its argument values (as text, but for CURRENT_TIMESTAMP). */
	static Object call(String name, Object[] args) throws Exception {
		// Arguments become text via toString, keeping nulls, so the scalar functions below see
		// strings only.
		String[] text = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			text[i] = args[i] == null ? null : args[i].toString();
		}
		// The first argument is split from the rest; for args ["abc", 2] first is "abc" and rest
		// is ["2"]. With no arguments, rest is empty and the copy starts at 0 and copies nothing.
		String[] rest = new String[Math.max(0, args.length - 1)];
		System.arraycopy(text, Math.min(1, text.length), rest, 0, rest.length);
		String first = text.length > 0 ? text[0] : null;
		switch (name.toUpperCase()) {
		case "CURRENT_TIMESTAMP":
			return new Timestamp(System.currentTimeMillis());
		case "LEFT":
			return LEFT.evaluate(first, rest);
		case "TEXT":
			return TEXT.evaluate(first, rest);
		case "EXPR":
			// EXPR gets every argument, not the first/rest split.
			return EXPR.evaluate(text);
		case "NULLTOEMPTY":
			return NULL_TO_EMPTY.evaluate(first, rest);
		default:
			// Any other name, including an aggregate, is rejected here.
			throw new QueryException("The function " + name + " is not supported.");
		}
	}
}
