package SelteRio;

/**
 * A reference to a cell address of a Memory.
 */
class Link
{
	private final int address;

	Link(Memory memory, int address)
	{
		this.address = address;
	}

	int getAddress()
	{
		return address;
	}
}
