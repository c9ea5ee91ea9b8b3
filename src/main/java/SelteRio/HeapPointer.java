package SelteRio;

/**
 * An address in a MemoryHeap that can be moved and viewed as a block or a free-list node.
 */
class HeapPointer {
	MemoryHeap heap;
	int address;

	HeapPointer(MemoryHeap heap, int address) {
		this.heap = heap;
		this.address = address;
	}

	HeapPointer copy() {
		return new HeapPointer(heap, address);
	}

	int getAddress() {
		return address;
	}

	void setAddress(int address) {
		this.address = address;
	}

	void advance(int bytes) {
		address += bytes;
	}

	void writeChar(char c) {
		heap.bytes[address] = (byte) c;
	}

	static MemoryBlock asBlock(HeapPointer p) {
		return new MemoryBlock(p.heap, p.address);
	}

	static FreeListNode asFreeNode(HeapPointer p) {
		return new FreeListNode(p.heap, p.address);
	}
}
