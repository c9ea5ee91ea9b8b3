/*
 * Immutable pair of an ExpressionScope and a RewrittenExpression. Both fields are set once in the
 * constructor and only read afterwards.
 */
package SelteRio;

public final class ResultPair {

    private final ExpressionScope first;
    private final RewrittenExpression second;

    public ResultPair(ExpressionScope first, RewrittenExpression second) {
        this.first = first;
        this.second = second;
    }

    public ExpressionScope getFirst() {
        return first;
    }

    public RewrittenExpression getSecond() {
        return second;
    }
}
