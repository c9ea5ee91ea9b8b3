package SelteRio;

/**
 * A setting made of a key, a value and a size.
 */
public class KeyValueSetting
{
	private final Object key;
	private final Object value;
	private int size;

	public KeyValueSetting(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public Object getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}
}
