package SelteRio;

import java.util.Arrays;

/**
 * A byte buffer owned by a processor and its context, handled in units of a fixed size; its
 * capacity can be set, keeping the bytes that fit.
 */
public class BufferBase {
	protected final Object processor;
	protected final Object context;
	protected final int unitSize;
	protected byte[] data = new byte[0];

	public BufferBase(Object processor, Object context, int unitSize) {
		this.processor = processor;
		this.context = context;
		this.unitSize = unitSize;
	}

	public void setCapacity(int capacity) {
		data = Arrays.copyOf(data, capacity);
	}
}
