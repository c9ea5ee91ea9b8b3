package SelteRio;

/**
 * A run of 12-byte units in a MemoryHeap seen as a free block: stamp word at 0, next block's
 * address at 4 (0 ends the chain), unit count at 8.
 */
class MemoryBlock extends HeapPointer {
	MemoryBlock(MemoryHeap heap, int address) {
		super(heap, address);
	}

	long getStamp() {
		return heap.readUInt(address);
	}

	void setStamp(long stamp) {
		heap.writeUInt(address, stamp);
	}

	long getUnits() {
		return heap.readUInt(address + 8);
	}

	void setUnits(long units) {
		heap.writeUInt(address + 8, units);
	}

	int next() {
		return (int) heap.readUInt(address + 4);
	}

	void setNext(int addr) {
		heap.writeUInt(address + 4, addr);
	}

	void setLink(FreeListNode node) {
		setNext(node == null ? 0 : node.address);
	}

	void linkTo(MemoryBlock block) {
		setNext(block.address);
	}

	boolean hasNext() {
		return next() != 0;
	}

	/** Unlinks the next block from the chain and returns it. */
	HeapPointer removeNext() {
		int addr = next();
		setNext((int) heap.readUInt(addr + 4));
		return new HeapPointer(heap, addr);
	}

	/** Moves this block n units up and returns the new address. */
	int offsetUnits(int n) {
		address += 12 * n;
		return address;
	}

	static HeapPointer asPointer(MemoryBlock block) {
		return block.copy();
	}
}
