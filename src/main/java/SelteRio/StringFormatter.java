package SelteRio;

/**
 * Formats a text value with arguments.
 */
interface StringFormatter {
	String evaluate(String value, String[] args) throws ProviderException;
}
