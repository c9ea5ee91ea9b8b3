package SelteRio;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A FilteredCursor over JSON text: each element of the nested array (or the one nested object) is
 * a child row; a child field holding an array repeats once per element, read as name[n].
 */
class JsonFilteredCursor extends FilteredCursor
{
	private static final ObjectMapper JSON = new ObjectMapper();
	private List<JsonNode> children = new ArrayList<JsonNode>();
	private List<Map.Entry<String, String>> fields = new ArrayList<Map.Entry<String, String>>();

	JsonFilteredCursor(ResultCursor rowSource, int index, QueryNode query) throws Exception
	{
		super(rowSource, index, query);
	}

	@Override
	protected String normalizeKey(String key)
	{
		return key;
	}

	/** Reads the children; gives { more than one child, no child }. */
	@Override
	protected boolean[] parseFlags(String value, String key)
	{
		children.clear();
		JsonNode node;
		try
		{
			node = JSON.readTree(value);
		}
		catch (Exception e)
		{
			return new boolean[] { false, true };
		}
		if (node.isObject() && node.has(key))
			node = node.get(key);
		if (node.isArray())
			node.forEach(children::add);
		else if (!node.isNull())
			children.add(node);
		return new boolean[] { children.size() > 1, children.isEmpty() };
	}

	@Override
	protected void resetRows(boolean reset)
	{
		fields.clear();
		if (reset)
			children.clear();
	}

	/** Makes child row (counted from 1) the current one when there is such a child. */
	@Override
	protected boolean matchesAt(String key, int row)
	{
		fields.clear();
		if (row < 1 || row > children.size())
			return false;
		JsonNode child = children.get(row - 1);
		if (!child.isObject())
			fields.add(new SimpleEntry<String, String>("value", text(child)));
		for (Iterator<Map.Entry<String, JsonNode>> it = child.fields(); it.hasNext();)
		{
			Map.Entry<String, JsonNode> f = it.next();
			if (f.getValue().isArray())
				f.getValue().forEach(v -> fields.add(new SimpleEntry<String, String>(f.getKey(), text(v))));
			else
				fields.add(new SimpleEntry<String, String>(f.getKey(), text(f.getValue())));
		}
		return true;
	}

	@Override
	protected int totalRows()
	{
		return fields.size();
	}

	@Override
	protected String rawValue(int row)
	{
		return fields.get(row).getKey();
	}

	/** The value of a field of the current child; name[n] is its n-th occurrence. */
	@Override
	protected String fetchValue(String name)
	{
		int n = 1;
		if (name.endsWith("]") && name.indexOf('[') > 0)
		{
			n = Integer.parseInt(name.substring(name.lastIndexOf('[') + 1, name.length() - 1));
			name = name.substring(0, name.lastIndexOf('['));
		}
		for (Map.Entry<String, String> f : fields)
		{
			if (f.getKey().equalsIgnoreCase(name) && --n == 0)
				return f.getValue();
		}
		return null;
	}

	private static String text(JsonNode v)
	{
		return v.isNull() ? null : v.isValueNode() ? v.asText() : v.toString();
	}
}
