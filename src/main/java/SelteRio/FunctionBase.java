package SelteRio;

/**
 * Base of the text functions.
 */
abstract class FunctionBase {
}
