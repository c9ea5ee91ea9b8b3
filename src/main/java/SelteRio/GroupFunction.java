/*
 * Computes one aggregate over a group's values, chosen by the function's name. Nulls are dropped
 * first, so counts, extremes and sums ignore them.
 */
package SelteRio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * An aggregate the engine evaluates over the values of a group (nulls left out): COUNT,
 * COUNT_BIG, SUM, AVG, MIN, MAX, and the sample and population STDEV/STDEVP and VAR/VARP.
 */
class GroupFunction extends AggregateFunction {

	GroupFunction(String name) {
		super(name);
	}

	Object aggregate(List<Object> values) throws QueryException {
		List<Object> v = new ArrayList<>(values);
		v.removeIf(o -> o == null);
		// COUNT and COUNT_BIG count only the non-null values, as a long.
		if (name.equals(COUNT_NAME) || name.equals(COUNT_BIG_NAME)) {
			return (long) v.size();
		}
		if (name.equals(MIN_NAME) || name.equals(MAX_NAME)) {
			// MIN and MAX sort with the query service's comparison, so they work on non-numbers
			// too; an empty group gives null.
			v.sort(QueryService::compare);
			return v.isEmpty() ? null : v.get(name.equals(MIN_NAME) ? 0 : v.size() - 1);
		}
		// The remaining aggregates give null for a group with no non-null values.
		if (v.isEmpty()) {
			return null;
		}
		List<BigDecimal> n = new ArrayList<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (Object o : v) {
			try {
				// Each value is parsed from its trimmed text, so " 3 " counts as 3; an unparsable
				// one fails the whole aggregate.
				n.add(new BigDecimal(o.toString().trim()));
			} catch (NumberFormatException e) {
				throw new QueryException(name + " needs numbers: '" + o + "' is not one.");
			}
			sum = sum.add(n.get(n.size() - 1));
		}
		if (name.equals(SUM_NAME)) {
			return sum;
		}
		double mean = sum.doubleValue() / n.size();
		if (name.equals(AVG_NAME)) {
			// AVG divides exactly in 16-digit precision: for 1 and 2 it gives 1.5.
			return sum.divide(BigDecimal.valueOf(n.size()), MathContext.DECIMAL64);
		}
		boolean sample = name.equals(STDEV_NAME) || name.equals(VAR_NAME);
		if (!sample && !name.equals(STDEVP_NAME) && !name.equals(VARP_NAME)) {
			// Unknown names are rejected only after every value has parsed.
			throw new QueryException("The aggregate " + name + " is not supported.");
		}
		if (sample && n.size() < 2) {
			// Sample statistics need two values; one value gives null.
			return null;
		}
		double squares = n.stream().mapToDouble(d -> Math.pow(d.doubleValue() - mean, 2)).sum();
		// For 1, 2, 3 the mean is 2 and the squares sum to 2, so VAR is 1, VARP is 2/3, and STDEV
		// is 1.
		double variance = squares / (sample ? n.size() - 1 : n.size());
		return name.startsWith("VAR") ? variance : Math.sqrt(variance);
	}
}
