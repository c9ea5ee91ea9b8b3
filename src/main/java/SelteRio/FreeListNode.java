package SelteRio;

/**
 * A free list of blocks of one size class. Made with no arguments it is the list's head, held in
 * fields, whose stamp is the count of blocks; made over an address it is a node in the heap.
 */
class FreeListNode extends MemoryBlock {
	private final boolean head;
	private long count;
	private int first;

	FreeListNode() {
		super(null, 0);
		head = true;
	}

	FreeListNode(MemoryHeap heap, int address) {
		super(heap, address);
		head = false;
	}

	@Override
	long getStamp() {
		return head ? count : super.getStamp();
	}

	@Override
	void setStamp(long stamp) {
		if (head)
			count = stamp;
		else
			super.setStamp(stamp);
	}

	@Override
	int next() {
		return head ? first : super.next();
	}

	@Override
	void setNext(int addr) {
		if (head)
			first = addr;
		else
			super.setNext(addr);
	}

	boolean isNotEmpty() {
		return hasNext();
	}

	/** The next node; at the end of the list a node at address 0. */
	FreeListNode getNext() {
		return new FreeListNode(heap, next());
	}

	/** Marks the block at p free (stamp 0xFFFFFFFF, its unit count) and pushes it. */
	void insert(HeapPointer p, int units) {
		heap = p.heap;
		MemoryBlock block = new MemoryBlock(p.heap, p.address);
		block.setStamp(0xffffffffL);
		block.setUnits(units);
		block.setNext(next());
		setNext(p.address);
		setStamp(getStamp() + 1);
	}

	HeapPointer remove() {
		setStamp(getStamp() - 1);
		return removeNext();
	}

	static HeapPointer blockToPointer(MemoryBlock block) {
		return block.copy();
	}

	static HeapPointer nodeToPointer(FreeListNode node) {
		return node.copy();
	}
}
