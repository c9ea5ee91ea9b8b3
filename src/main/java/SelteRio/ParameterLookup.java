package SelteRio;

/**
 * Finds the value bound to a ? marker.
 */
public class ParameterLookup
{
	/** The value for the marker with that 1-based index, or null when there is no such marker or value. */
	public static Parameter find(ParameterList params, Object ref)
	{
		if (!(ref instanceof Integer) || params == null || (Integer) ref < 1 || (Integer) ref > params.size())
			return null;
		return params.get((Integer) ref - 1);
	}
}
