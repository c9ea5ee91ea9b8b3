package SelteRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Text and record helpers of the write queries.
 */
public class Utils
{
	/** The first value that is not null. */
	public static String coalesce(String... values)
	{
		for (String v : values)
			if (v != null)
				return v;
		return null;
	}

	public static boolean contains(String s, String part, boolean ignoreCase)
	{
		return StringUtils.contains(s, part, ignoreCase);
	}

	public static String getMessage(Exception e)
	{
		return StringUtils.getMessage(e);
	}

	public static boolean isEmpty(String s)
	{
		return StringUtils.isNullOrEmpty(s);
	}

	public static String[] split(String s, String separator)
	{
		return StringUtils.split(s, separator);
	}

	/** A query-string value; null is empty. */
	public static String urlEncode(String s)
	{
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** Copies the key names and values of one record to another; without overwrite a value already set is kept. */
	public static void copyRecord(DataRecord from, DataRecord to, boolean overwrite)
	{
		to.addAll(from.getKeyNames());
		for (java.util.Map.Entry<String, String> e : from.getKeyValues().entrySet())
			if (overwrite || to.get(e.getKey()) == null)
				to.put(e.getKey(), e.getValue());
	}
}
