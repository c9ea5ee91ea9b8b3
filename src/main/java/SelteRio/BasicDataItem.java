package SelteRio;

/**
 * A data item carrying a value and whether it is pending (collected but not yet handed over).
 */
class BasicDataItem implements DataItem {
	private final Object value;
	private boolean pending;

	BasicDataItem(Object value) {
		this.value = value;
	}

	Object getValue() {
		return value;
	}

	boolean isPending() {
		return pending;
	}

	void setPending(boolean pending) {
		this.pending = pending;
	}
}
