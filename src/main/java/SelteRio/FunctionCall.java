package SelteRio;

/**
 * A call of a named SQL function.
 */
interface FunctionCall {
	String getName();
}
