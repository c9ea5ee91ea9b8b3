package SelteRio;

/**
 * One option offered to a caller to choose from, by its text.
 */
class OptionItem
{
	private final String text;

	OptionItem(String text)
	{
		this.text = text;
	}

	String getText()
	{
		return text;
	}
}
