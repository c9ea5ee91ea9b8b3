package SelteRio;

/**
 * A name/value entry read from settings text, with the section it is in.
 */
class NamedValue
{
	private final String section;
	private final String name;
	private final String value;

	NamedValue(String section, String name, String value)
	{
		this.section = section;
		this.name = name;
		this.value = value;
	}

	String getSection()
	{
		return section;
	}

	String getName()
	{
		return name;
	}

	String getValue()
	{
		return value;
	}
}
