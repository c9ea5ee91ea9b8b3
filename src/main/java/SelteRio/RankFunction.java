package SelteRio;

/**
 * A ranking function over a group in its order: ROW_NUMBER, RANK, DENSE_RANK, PERCENT_RANK and
 * NTILE(buckets). A row's value follows from its place and whether it ties the row before it.
 */
class RankFunction extends AggregateFunction {

	RankFunction(String name) {
		super(name);
	}

	/** The values for the rows of an ordered group; ties[i] is true when row i sorts level with row i - 1. */
	Object[] rank(boolean[] ties, long buckets) throws QueryException {
		int n = ties.length;
		Object[] out = new Object[n];
		long rank = 0;
		long dense = 0;
		for (int i = 0; i < n; i++) {
			if (!ties[i]) {
				rank = i + 1;
				dense++;
			}
			if (name.equals(ROW_NUMBER_NAME)) {
				out[i] = (long) i + 1;
			} else if (name.equals(RANK_NAME)) {
				out[i] = rank;
			} else if (name.equals(DENSE_RANK_NAME)) {
				out[i] = dense;
			} else if (name.equals(PERCENT_RANK_NAME)) {
				out[i] = n == 1 ? 0.0 : (rank - 1) / (double) (n - 1);
			} else if (buckets < 1) {
				throw new QueryException("NTILE needs a positive number of buckets.");
			} else {
				// The first n % buckets buckets take one row more than the others.
				long size = n / buckets;
				long edge = (n % buckets) * (size + 1);
				out[i] = i < edge ? i / (size + 1) + 1 : (i - edge) / size + n % buckets + 1;
			}
		}
		return out;
	}
}
