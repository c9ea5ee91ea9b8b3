/*
 * Builds a PairNode from a key and value, then sets its kind to 2.
 */
package SelteRio;

public class DefaultPairNode extends PairNode
{
	public DefaultPairNode(Object key, Object value)
	{
		super(key, value);
		setKind(2);
	}
}
