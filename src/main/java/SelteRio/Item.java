package SelteRio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named bag of attributes, each holding one or more values, in the order they were first set.
 * Names compare without case; the first spelling is kept. Script inputs, operation outputs and
 * result rows are items.
 */
public class Item {
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();
	private boolean marked;

	public Item() {
	}

	/** A new item holding the attributes of another. */
	public static Item copyOf(Item source, boolean append) {
		Item copy = new Item();
		copy.setMarked(source.isMarked());
		copy.copyFrom(source, append);
		return copy;
	}

	/** Copies every attribute of source; with append the values join those already set, else they replace them. */
	public void copyFrom(Item source, boolean append) {
		for (String name : source.getNames()) {
			if (!append) {
				removeValues(name);
			}
			for (Object value : source.values.get(name.toLowerCase())) {
				add(name, value);
			}
		}
	}

	/** The attribute names in order, as first spelled. */
	public List<String> getNames() {
		return new ArrayList<String>(names.values());
	}

	public boolean hasValue(String name) {
		return values.containsKey(name.toLowerCase());
	}

	public int getCount(String name) {
		List<Object> list = values.get(name.toLowerCase());
		return list == null ? 0 : list.size();
	}

	/** The i-th value of an attribute, or null. */
	public Object getObject(String name, int i) {
		List<Object> list = values.get(name.toLowerCase());
		return list == null || i >= list.size() ? null : list.get(i);
	}

	public Object getObject(String name) {
		return getObject(name, 0);
	}

	public String get(String name, int i) {
		return StringUtils.asString(getObject(name, i));
	}

	public String get(String name) {
		return get(name, 0);
	}

	/** The first value as text; a missing attribute is null, or an error when required. */
	public String getValue(String name, boolean required) throws ServiceException {
		if (required && !hasValue(name)) {
			throw new ServiceException("attribute", "The attribute '" + name + "' is not set.");
		}
		return get(name);
	}

	/** Replaces the values of an attribute with one value. */
	public void set(String name, Object value) {
		removeValues(name);
		add(name, value);
	}

	/** Adds a value to an attribute. */
	public void add(String name, Object value) {
		String key = name.toLowerCase();
		if (!names.containsKey(key)) {
			names.put(key, name);
			values.put(key, new ArrayList<Object>());
		}
		values.get(key).add(value);
	}

	/** Removes one attribute, or every attribute for "*". */
	public void removeValues(String name) {
		if ("*".equals(name)) {
			names.clear();
			values.clear();
		} else {
			names.remove(name.toLowerCase());
			values.remove(name.toLowerCase());
		}
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
