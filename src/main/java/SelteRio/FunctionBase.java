package SelteRio;

/**
 * Base of the text functions (declaration).
 */
abstract class FunctionBase {
}
