/*
 * Parses settings text into sections and name/value entries, raising a SettingsComponentEvents
 * callback for each comment, section start and end, added or changed entry and value list, then a
 * closing status. Settings live in the base component's keyed store through put and are read back
 * with text and flag. setValue clears earlier results, stores the text and parses it unless the
 * base is initializing. getEntries and getOptions hand out the live vectors, and Flag makes name
 * and section comparison ignore case.
 */
package SelteRio;

import java.util.Vector;

/**
 * Settings-text engine of SettingsWrapper: parses the Value text into sections (the options) and
 * name/value entries, raising an event for each, and keeps its settings for config. Flag set means
 * names compare without case.
 */
class SettingsComponent extends ComponentBase
{
	private final SettingsComponentEvents events;
	private final Vector<NamedValue> entries = new Vector<>();
	private final Vector<OptionItem> options = new Vector<>();

	SettingsComponent(SettingsComponentEvents events, Object parent)
	{
		super(parent);
		this.events = events;
		put("Value", "");
		put("Connected", false);
		put("Flag", false);
		put("Section", "");
		put("FileName", "");
		put("DefaultValue", "");
		put("IncludeDefaults", false);
		put("TrimValues", false);
		put("Encoding", "");
		put("Comment", "");
		put("Separator", "");
		put("Prefix", "");
		put("Suffix", "");
	}

	public void setConnected(boolean value) throws ComponentException { put("Connected", value); }
	public void setFlag(boolean value) throws ComponentException { put("Flag", value); }
	public void setSection(String value) throws ComponentException { put("Section", value); }
	public void setFileName(String value) throws ComponentException { put("FileName", value); }
	public void setDefaultValue(String value) throws ComponentException { put("DefaultValue", value); }
	public void setIncludeDefaults(boolean value) throws ComponentException { put("IncludeDefaults", value); }
	public void setTrimValues(boolean value) throws ComponentException { put("TrimValues", value); }
	public void setEncoding(String value) throws ComponentException { put("Encoding", value); }
	public void setComment(String value) throws ComponentException { put("Comment", value); }
	public void setSeparator(String value) throws ComponentException { put("Separator", value); }
	public void setPrefix(String value) throws ComponentException { put("Prefix", value); }
	public void setSuffix(String value) throws ComponentException { put("Suffix", value); }

	public Vector getEntries()
	{
		return entries;
	}

	public Vector getOptions()
	{
		return options;
	}

	/** The Section setting, or else the first section read. */
	public String getSelected()
	{
		// A set Section wins; with no Section and no sections read, the empty Section text is
		// returned.
		if (!text("Section").isEmpty() || options.isEmpty())
			return text("Section");
		return options.firstElement().getText();
	}

	public boolean hasSetting(String name) throws ComponentException
	{
		// An empty section with anySection true matches the name in whichever section holds it
		// first.
		return find("", name, true) != null;
	}

	public void clearValues() throws ComponentException
	{
		entries.clear();
		options.clear();
		put("Value", "");
	}

	/**
	 * Parses settings text: "[section]" lines (Prefix/Suffix), name=value lines (Separator), comment
	 * lines starting with Comment (or ; and #). Only the Section setting's entries are kept when set.
	 * Nothing is parsed while the wrapper applies its defaults.
	 */
	public void setValue(String value) throws ComponentException
	{
		clearValues();
		put("Value", value);
		// While initializing the text is stored but not parsed, so no events fire and entries stay
		// empty.
		if (initializing)
			return;
		// Empty Prefix, Suffix or Separator settings fall back to "[", "]" and "=".
		String prefix = or(text("Prefix"), "["), suffix = or(text("Suffix"), "]"), sep = or(text("Separator"), "=");
		String section = null;
		for (String raw : (value == null ? "" : value).split("\r?\n"))
		{
			String line = raw.trim();
			if (line.isEmpty())
				continue;
			// With no Comment setting, both ";" and "#" start a comment and one character is cut.
			// Otherwise the whole Comment string is cut, so Comment "//" turns "// note" into
			// "note".
			if (text("Comment").isEmpty() ? line.startsWith(";") || line.startsWith("#") : line.startsWith(text("Comment")))
				events.onComment(line.substring(text("Comment").isEmpty() ? 1 : text("Comment").length()).trim());
			else if (line.startsWith(prefix) && line.endsWith(suffix) && line.length() >= prefix.length() + suffix.length())
			{
				// Reaching here needs the line to carry both prefix and suffix without them
				// overlapping. A new header first ends the previous section, so end and start
				// events alternate.
				if (section != null)
					events.onSectionEnd(section);
				// "[ main ]" gives the section "main", because the text between the markers is
				// trimmed.
				section = line.substring(prefix.length(), line.length() - suffix.length()).trim();
				options.add(new OptionItem(section));
				events.onSectionStart(section);
			}
			else
				addEntry(section == null ? "" : section, line, sep);
		}
		// The last section gets its end event only after every line has been read.
		if (section != null)
			events.onSectionEnd(section);
		events.onStatus(entries.size() + " entries in " + options.size() + " sections");
	}

	private void addEntry(String section, String line, String sep)
	{
		int at = line.indexOf(sep);
		// A line with no separator is a default: its whole text is the name and its value is
		// DefaultValue. It is kept only when IncludeDefaults is set, and otherwise produces a
		// warning.
		boolean isDefault = at < 0;
		if (isDefault && !flag("IncludeDefaults"))
		{
			events.onWarning("No value in line: " + line);
			return;
		}
		// The Section filter runs after the default check, so a separator-less line in another
		// section still warns.
		if (!text("Section").isEmpty() && !same(text("Section"), section))
			return;
		String name = isDefault ? line : line.substring(0, at).trim();
		// The name is trimmed, but the value is trimmed only with TrimValues. Only the first
		// separator splits, so "a=b=c" gives name "a" and value "b=c".
		String value = isDefault ? text("DefaultValue") : line.substring(at + sep.length());
		value = flag("TrimValues") ? value.trim() : value;
		// A repeated name in the same section replaces the old entry at its position and raises
		// onEntryChanged instead of onEntryAdded.
		NamedValue old = find(section, name, false);
		if (old != null)
		{
			entries.set(entries.indexOf(old), new NamedValue(section, name, value));
			events.onEntryChanged(section, name, value, isDefault);
		}
		else
		{
			entries.add(new NamedValue(section, name, value));
			events.onEntryAdded(section, name, value, isDefault);
		}
		// A value such as "x, y ,z" also raises onValueList with "x", "y" and "z", because spaces
		// around each comma are absorbed.
		if (value.contains(","))
			events.onValueList(name, value.split("\\s*,\\s*"));
	}

	private NamedValue find(String section, String name, boolean anySection)
	{
		for (NamedValue e : entries)
			if (same(e.getName(), name) && (anySection || e.getSection().equals(section)))
				return e;
		return null;
	}

	private boolean same(String a, String b)
	{
		return flag("Flag") ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	private static String or(String s, String fallback)
	{
		return s.isEmpty() ? fallback : s;
	}
}
