/*
 * BufferBase built with 8 as its third argument, with capacity then set to 192.
 */
package SelteRio;

public class WindowedBuffer extends BufferBase
{
	public WindowedBuffer(Object processor, Object context)
	{
		super(processor, context, 8);
		setCapacity(192);
	}

}
