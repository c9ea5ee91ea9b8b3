package SelteRio;

/**
 * The byte memory of a PPMd model, addressed from START (address 0 stands for null), with 32-bit
 * little-endian words and a reserved node heading the free-block chain.
 */
class MemoryHeap {
	static final int START = 16;
	private static final int FREE_HEAD = 4;
	final byte[] bytes;

	/** A trailing zero unit lets a scan read one unit past the end. */
	MemoryHeap(int size) {
		bytes = new byte[START + size + 12];
	}

	long readUInt(int addr) {
		return (bytes[addr] & 0xffL) | (bytes[addr + 1] & 0xffL) << 8 | (bytes[addr + 2] & 0xffL) << 16
				| (bytes[addr + 3] & 0xffL) << 24;
	}

	void writeUInt(int addr, long value) {
		for (int i = 0; i < 4; i++)
			bytes[addr + i] = (byte) (value >>> 8 * i);
	}

	MemoryBlock getFreeBlockHead() {
		return new MemoryBlock(this, FREE_HEAD);
	}
}
