package SelteRio;

/**
 * A view of the record that starts at an offset of a Memory.
 */
class CursorView
{
	final Memory memory;
	final int offset;

	CursorView(Memory memory, int offset)
	{
		this.memory = memory;
		this.offset = offset;
	}
}
