package SelteRio;

import java.util.regex.Pattern;

/**
 * A regular expression found anywhere in a text; flags as java.util.regex.Pattern's.
 */
class TextPattern
{
	private final Pattern pattern;

	TextPattern(String pattern, int flags)
	{
		this.pattern = Pattern.compile(pattern, flags);
	}

	boolean matches(String text)
	{
		return pattern.matcher(text).find();
	}
}
