package SelteRio;

/**
 * Where in a query an expression sits (an expression tree node).
 */
interface ExpressionScope {
}
