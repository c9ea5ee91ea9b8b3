package SelteRio;

/**
 * One configuration entry, "[section:]Name" to read a setting or "[section:]Name=Value" to set it;
 * the section is the text before the last ':' of the name part.
 */
class ConfigEntry
{
	private final String section;
	private final String name;
	private final String value;

	ConfigEntry(String text)
	{
		int eq = text.indexOf('=');
		String key = (eq < 0 ? text : text.substring(0, eq)).trim();
		int colon = key.lastIndexOf(':');
		section = colon < 0 ? "" : key.substring(0, colon);
		name = key.substring(colon + 1);
		value = eq < 0 ? null : text.substring(eq + 1);
	}

	String getName()
	{
		return name;
	}

	String getSection()
	{
		return section;
	}

	boolean is(String setting)
	{
		return name.equalsIgnoreCase(setting);
	}

	boolean isGet()
	{
		return value == null;
	}

	String getString()
	{
		return value == null ? "" : value;
	}

	boolean getBoolean()
	{
		return "true".equalsIgnoreCase(getString().trim());
	}

	int getInt() throws ComponentException
	{
		return (int) getLong();
	}

	long getLong() throws ComponentException
	{
		try
		{
			return Long.parseLong(getString().trim());
		}
		catch (NumberFormatException e)
		{
			throw new ComponentException(202, "Invalid number for " + name + ": " + getString());
		}
	}

	/**
	 * Fills out with this entry's value when key names it; false when it does not or has no value.
	 */
	boolean getValue(String key, TextBuffer out)
	{
		if (value == null || !name.equalsIgnoreCase(key))
			return false;
		out.setText(value);
		return true;
	}
}
