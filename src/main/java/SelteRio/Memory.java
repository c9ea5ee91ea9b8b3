package SelteRio;

/**
 * A block of 16-bit cells; a long spans four cells, low cell first.
 */
class Memory
{
	private final char[] cells;

	Memory(int size)
	{
		cells = new char[size];
	}

	char read(int offset)
	{
		return cells[offset];
	}

	void write(int offset, char value)
	{
		cells[offset] = value;
	}

	long readLong(int offset)
	{
		long v = 0;
		for (int i = 3; i >= 0; i--)
			v = (v << 16) | cells[offset + i];
		return v;
	}

	void writeLong(int offset, long value)
	{
		for (int i = 0; i < 4; i++, value >>>= 16)
			cells[offset + i] = (char) value;
	}
}
