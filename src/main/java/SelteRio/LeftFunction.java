/*
 * String formatter that keeps the first N characters of a value, with N taken from the first
 * argument.
 */
package SelteRio;

public class LeftFunction extends StringFormatterBase implements StringFormatter {

	@Override
	public String evaluate(String value, String[] args) throws ProviderException {
		if (args.length < 1) {
			throw new ProviderException(StringUtils.getClassName(this), "You must set one parameter.");
		}

		// If args[0] cannot be read as a number, the fallback of 1 passed to toInt applies. For
		// example, "abcdef" with "3" gives "abc".
		int length = StringUtils.toInt(args[0], 1);
		// A negative length, a null value or a value that is already short enough is returned
		// unchanged.
		if (length >= 0) {
			if (value != null && value.length() > length) {
				value = value.substring(0, length);
			}
		}
		return value;
	}
}
