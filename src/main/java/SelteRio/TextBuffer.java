package SelteRio;

/**
 * A plain mutable text buffer.
 */
class TextBuffer
{
	private final StringBuilder text = new StringBuilder();

	void clear()
	{
		text.setLength(0);
	}

	void setText(String s)
	{
		clear();
		append(s);
	}

	String getText()
	{
		return text.toString();
	}

	void append(String s)
	{
		if (s != null)
			text.append(s);
	}

	int length()
	{
		return text.length();
	}

	/** Keeps the characters from start up to, not including, end. */
	void keepRange(int start, int end)
	{
		text.setLength(end);
		text.delete(0, start);
	}

	void keepFrom(int start)
	{
		text.delete(0, start);
	}

	boolean startsWith(String s)
	{
		return getText().startsWith(s);
	}

	boolean endsWith(String s)
	{
		return getText().endsWith(s);
	}

	int indexOf(String s)
	{
		return text.indexOf(s);
	}

	int indexOfChar(char c)
	{
		return text.indexOf(String.valueOf(c));
	}

	void trim()
	{
		setText(getText().trim());
	}

	boolean equalsText(String s)
	{
		return getText().equals(s);
	}

	/** Drops one pair of the quote at both ends, when present. */
	void unquote(char quote)
	{
		if (text.length() >= 2 && text.charAt(0) == quote && text.charAt(text.length() - 1) == quote)
			keepRange(1, text.length() - 1);
	}

	/** The text as an int, or 0 when it is not a number. */
	int toInt()
	{
		try
		{
			return Integer.parseInt(getText().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Appends the first len characters of s. */
	void appendText(String s, int len)
	{
		append(s == null ? null : s.substring(0, len));
	}

	int getLength()
	{
		return length();
	}
}
