package SelteRio;

/**
 * The part of a query an expression is in (declaration).
 */
interface ExpressionScope {
}
