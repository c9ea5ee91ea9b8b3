package SelteRio;

/**
 * Base of the text formatters (declaration).
 */
abstract class StringFormatterBase {
}
