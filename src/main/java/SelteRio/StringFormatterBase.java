package SelteRio;

/**
 * Base of the text formatters.
 */
abstract class StringFormatterBase {
}
