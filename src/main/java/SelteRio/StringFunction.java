package SelteRio;

/**
 * A function of a text value and arguments.
 */
interface StringFunction {
	String evaluate(String text, String[] args) throws ProviderException;
}
