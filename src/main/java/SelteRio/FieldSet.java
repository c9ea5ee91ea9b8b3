package SelteRio;

/**
 * The fields of one table, as the binder looks columns up.
 */
public class FieldSet
{
	final FieldInfo[] fields;

	public FieldSet(FieldInfo[] fields)
	{
		this.fields = fields;
	}

	/** The field of that name (any case), or null. */
	FieldInfo find(String name)
	{
		for (FieldInfo f : fields)
			if (f.name.equalsIgnoreCase(name))
				return f;
		return null;
	}
}
