/*
 * Changes the case of text and returns empty for null or empty input; the first argument, true by
 * default, selects title case.
 */
package SelteRio;

public class TextFunction extends FunctionBase implements StringFunction{

	@Override
	public String evaluate(String text, String[] args) throws ProviderException {
		if (TextUtil.isNullOrEmpty(text))
			return "";

		boolean isTitleCase = args.length > 0 ? TextUtil.toBoolean(args[0], true) : true;
		return TextUtil.changeCase(text, isTitleCase);
	}
}
