package SelteRio;

/**
 * Sub-allocator over a MemoryHeap that hands out blocks of 12-byte units, grouped into size
 * classes with one free list per class.
 */
class HuffmanTreeCoder {
	public static int sizeA = 4;
	public static int sizeB = 4;
	public static int sizeC = 4;
	/**
	 * Four classes each for sizes A, B and C, then D fills up to 0x83 units: (131-4-8-12)/4 = 26,
	 * for 38 groups in all.
	 */
	public static int sizeD = (0x83 - 1 * sizeA - 2 * sizeB - 3 * sizeC) / 4;
	public static int entrySize = 12;
	public static int groupCount = sizeA + sizeB + sizeC + sizeD;
	private int allocatedSize = 0;
	public short[] groupSizes = new short[groupCount];
	/**
	 * Maps a unit count minus one (1..128) to its size class; groupSizes maps back to that class's
	 * unit count.
	 */
	public short[] groupIndex = new short[128];
	public MemoryHeap storage;
	private CoderModel owner;
	public long budget;
	public HeapPointer origin, boundary, cursor, top;
	public FreeListNode[] freeLists = new FreeListNode[groupCount];
	public HuffmanTreeCoder(CoderModel mainCoder) {
		owner = mainCoder;
		// Class sizes 1-4, 6-12 by 2, 15-24 by 3, then 28-128 by 4; groupIndex is the inverse.
		for (int i = 0; i < groupCount; i++)
			groupSizes[i] = (short) (i < 4 ? i + 1 : i < 8 ? 2 * i - 2 : i < 12 ? 3 * i - 9 : 4 * i - 20);
		for (int k = 0, i = 0; k < 128; k++)
			groupIndex[k] = (short) (groupSizes[i] < k + 1 ? ++i : i);
	}
	private void reset() {
		if (allocatedSize > 0) {
			allocatedSize = 0;
			if (storage != null)
				storage = null;
		}
	}
	/**
	 * Converts units to bytes as size*12 (size<<3 + size<<2), masked to an unsigned 32-bit value;
	 * 5 units give 60 bytes.
	 */
	private long offsetOf(int size) {
		return 0xffffffffL
				& ((size << 3) + (size << 2));
	}
	/**
	 * Shrinks a block from class srcId to dstId and returns the tail to the free lists; a tail
	 * matching no class exactly is split into the next smaller class plus the remainder.
	 */
	private void splitBlock(HeapPointer ref, int srcId, int dstId) {
		int sizeDiff = groupSizes[srcId] - groupSizes[dstId];
		HeapPointer rest = ref.copy();
		rest.setAddress((int) (ref.getAddress() + offsetOf(groupSizes[dstId])));
		int index;
		if (groupSizes[index = groupIndex[sizeDiff - 1]] != sizeDiff) {
			short units = groupSizes[--index];
			freeLists[index].insert(rest, units);
			rest.advance((int) offsetOf(units));
			sizeDiff -= units;
		}
		freeLists[groupIndex[sizeDiff - 1]].insert(rest, sizeDiff);
	}
	/**
	 * Bytes used so far: total, minus the untouched gap between cursor and top, minus space below
	 * boundary, minus everything sitting on free lists.
	 */
	public long computeCost() {
		long result = allocatedSize - (top.address - cursor.address)
				- (boundary.address - owner.lowerLimit.address);
		for (long index = 0; index < groupCount; index++)
			result -= entrySize * groupSizes[(int) index]
					* freeLists[(int) index].getStamp();
		return result;
	}
	/**
	 * Merges adjacent free blocks (stamp low 16 bits 0xFFFF) and redistributes them into the class
	 * lists, then restores a budget of 8192 fallback allocations.
	 */
	private void mergeFreeBlocks() {
		MemoryBlock src = storage.getFreeBlockHead();
		// Writes a zero at cursor so the merge scan does not read the untouched area as a free
		// block.
		if (cursor.getAddress() != top.getAddress())
			cursor.writeChar('\0');
		MemoryBlock fix = new MemoryBlock(src.heap, src.address);
		fix.setLink(null);
		for (int i = 0; i < groupCount; i++) {
			while (freeLists[i].isNotEmpty()) {
				MemoryBlock block = HeapPointer.asBlock(freeLists[i].remove());
				if (block.getUnits() == 0)
					continue;
				int addr = block.address;
				do {
					int nextAddr = (int) (addr + block.getUnits() * entrySize);
					MemoryBlock next = new MemoryBlock(block.heap, nextAddr);
					if ((next.getStamp() & 0xffff) != 65535)
						break;
					block.setUnits(block.getUnits() + next.getUnits());
					next.setUnits(0L);
				} while (true);
				fix.linkTo(block);
				fix = new MemoryBlock(block.heap, block.address);
			}
		}
		while (src.hasNext()) {
			MemoryBlock curr = HeapPointer.asBlock(src.removeNext());
			int units = (int) curr.getUnits();
			if (units == 0)
				continue;
			// Runs longer than 128 units are cut into 128-unit pieces in the largest class.
			while (units > 128) {
				freeLists[groupCount - 1].insert(MemoryBlock.asPointer(curr), 128);
				units -= 128;
				curr = new MemoryBlock(curr.heap, curr.offsetUnits(128));
			}
			int groupId;
			if (groupSizes[groupId = groupIndex[units - 1]] != units) {
				int remainder = units - groupSizes[--groupId];
				MemoryBlock tmp = new MemoryBlock(curr.heap, curr.address);
				tmp.offsetUnits(units - remainder);
				freeLists[remainder - 1].insert(
						FreeListNode.blockToPointer(tmp), remainder);
			}
			freeLists[groupId].insert(
					FreeListNode.blockToPointer(curr), groupSizes[groupId]);
		}
		budget = 8192L;
	}
	/**
	 * Must run after allocate(); top is the heap end and boundary sits 7/8 of the heap (rounded
	 * down to whole units) below it.
	 */
	public void initBlocks() {
		for (int i = 0; i < freeLists.length; i++)
			freeLists[i] = new FreeListNode();
		owner.lowerLimit = origin.copy();
		top = new HeapPointer(storage, origin.getAddress()
				+ allocatedSize);
		int unitAreaSize = (int) (entrySize * (allocatedSize
				/ 8 / entrySize * 7));
		boundary = new HeapPointer(storage,
				top.getAddress() - unitAreaSize);
		cursor = boundary.copy();
		budget = 0L;
	}
	/**
	 * size is in megabytes (size<<20); the same size keeps the existing heap, a new size discards
	 * it.
	 */
	public boolean allocate(int size) {
		int byteSize = size << 20;
		if (allocatedSize == byteSize)
			return true;
		reset();
		storage = new MemoryHeap(byteSize);
		origin = new HeapPointer(storage, MemoryHeap.START);
		allocatedSize = byteSize;
		return true;
	}
	/**
	 * Rebuilds the free lists when budget is exhausted, else splits a larger free block, and as a
	 * last resort carves below boundary; returns null when no space is left.
	 */
	private HeapPointer findFreeBlock(int groupId) {
		int id = groupId;
		if (budget == 0) {
			mergeFreeBlocks();
			if (freeLists[id].isNotEmpty())
				return freeLists[id].remove();
		}
		do {
			id++;
			if (id == groupCount) {
				budget -= 1L;
				int requiredSize = (int) offsetOf(groupSizes[groupId]);
				if ((boundary.getAddress() - owner.lowerLimit.getAddress()) > requiredSize) {
					boundary.advance(-requiredSize);
					return boundary.copy();
				} else {
					return null;
				}
			}
		} while (!freeLists[id].isNotEmpty());
		HeapPointer ptr = freeLists[id].remove();
		splitBlock(ptr, id, groupId);
		return ptr;
	}
	/**
	 * Tries the exact class list, then bumps cursor toward top, undoing the bump if it overran.
	 */
	public HeapPointer takeFree(int size) {
		short groupId = groupIndex[size - 1];
		if (freeLists[groupId].isNotEmpty())
			return freeLists[groupId].remove();
		HeapPointer ref = cursor.copy();
		cursor.advance((int) offsetOf(groupSizes[groupId]));
		if (cursor.getAddress() <= top
				.getAddress())
			return ref;
		cursor.advance((int) -offsetOf(groupSizes[groupId]));
		return findFreeBlock(groupId);
	}
	/**
	 * Single-unit allocation taken from the top end downward while space remains between cursor
	 * and top.
	 */
	public HeapPointer nextFree() {
		if (top.getAddress() != cursor.getAddress()) {
			top.advance(-entrySize);
			return top.copy();
		}
		if (freeLists[0].isNotEmpty())
			return freeLists[0].remove();
		return findFreeBlock(0);
	}
	/**
	 * Copies size units, 12 bytes each; size must be at least 1, since zero would wrap and keep
	 * copying.
	 */
	private void copyBlock(HeapPointer dst, HeapPointer src, int size) {
		MemoryHeap heap = src.heap;
		int dstAddr = dst.address;
		int srcAddr = src.address;
		do {
			heap.writeUInt(dstAddr + 0, heap.readUInt(srcAddr + 0));
			heap.writeUInt(dstAddr + 4, heap.readUInt(srcAddr + 4));
			heap.writeUInt(dstAddr + 8, heap.readUInt(srcAddr + 8));
			dstAddr += entrySize;
			srcAddr += entrySize;
		} while (--size != 0);
	}
	/**
	 * Grows by one unit; stays in place while size and size+1 share a class, otherwise moves and
	 * frees the old block.
	 */
	public HeapPointer extendBlock(HeapPointer src, int size) {
		short id = groupIndex[size - 1];
		if (id == groupIndex[size - 1 + 1])
			return src;
		HeapPointer dst = takeFree(size + 1);
		if (dst != null) {
			copyBlock(dst, src, size);
			freeLists[id].insert(src, size);
		}
		return dst;
	}
	public HeapPointer shiftBlock(HeapPointer src, int fromSize, int toSize) {
		short srcId = groupIndex[fromSize - 1];
		short dstId = groupIndex[toSize - 1];
		if (srcId == dstId)
			return src;
		if (freeLists[dstId].isNotEmpty()) {
			HeapPointer dst = freeLists[dstId].remove();
			copyBlock(dst, src, toSize);
			freeLists[srcId].insert(src, groupSizes[srcId]);
			return dst;
		}
		splitBlock(src, srcId, dstId);
		return src;
	}
	public void releaseBlock(HeapPointer src, int size) {
		short id = groupIndex[size - 1];
		freeLists[id].insert(src, groupSizes[id]);
	}
	/**
	 * A unit at boundary is marked free (0xFFFFFFFF) and boundary moves up; otherwise it goes to
	 * the one-unit list.
	 */
	public void freeLast(HeapPointer src) {
		if (src.address != boundary.address)
			freeLists[0].insert(src, 1);
		else {
			src.heap.writeUInt(src.address, 4294967295L);
			boundary.advance(entrySize);
		}
	}
	/**
	 * Reclaims free blocks sitting at boundary, then unlinks their stamp-zeroed entries from each
	 * list and lowers the list counts to match.
	 */
	public void repack() {
		FreeListNode block;
		int[] deltas = new int[groupCount];
		// As in mergeFreeBlocks, a zero at cursor stops the scan before the untouched area.
		if (cursor.getAddress() != top.getAddress())
			cursor.writeChar('\0');
		while (((block = HeapPointer.asFreeNode(boundary.copy())).getStamp() & 0xffff) == 65535) {
			MemoryBlock bound = HeapPointer.asBlock(FreeListNode.nodeToPointer(block));
			MemoryBlock cached = new MemoryBlock(bound.heap, bound.address);
			cached.offsetUnits((int) cached.getUnits());
			boundary.setAddress(cached.address);
			deltas[groupIndex[(int) (bound.getUnits() - 1)]]++;
			bound.setStamp(0L);
		}
		for (int i = 0; i < groupCount; i++) {
			FreeListNode cur = freeLists[i];
			while (deltas[i] != 0) {
				while (cur.getNext().getStamp() == 0L) {
					cur.removeNext();
					freeLists[i].setStamp(freeLists[i].getStamp() - 1L);
					if (--deltas[i] == 0)
						break;
				}
				cur = cur.getNext();
			}
		}
	}
	/**
	 * Moves a block into a free slot of its class only when that slot is at a lower or equal
	 * address and src lies within 16384 bytes of boundary.
	 */
	public HeapPointer compactBlock(HeapPointer src, int size) {
		short id = groupIndex[size - 1];
		if ((src.address <= boundary.address + 16384)
				&& (src.address <= freeLists[id].getNext().address)) {
			HeapPointer dst = freeLists[id].remove();
			copyBlock(dst, src, size);
			short extended = groupSizes[id];
			if (src.address != boundary.address)
				freeLists[id].insert(src, extended);
			else
				boundary.advance((int) offsetOf(extended));
			return dst;
		}
		return src;
	}
}
