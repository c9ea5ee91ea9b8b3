package SelteRio;

/**
 * A key and value node of a tree, with its kind.
 */
public class PairNode {
	protected final Object key;
	protected final Object value;
	private int kind;

	public PairNode(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	protected void setKind(int kind) {
		this.kind = kind;
	}
}
