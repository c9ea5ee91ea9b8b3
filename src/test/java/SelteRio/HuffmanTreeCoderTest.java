/*
 * Tests the unit allocator inside HuffmanTreeCoder, where blocks are counted in 12-byte units:
 * takeFree hands them out, releaseBlock and freeLast take them back, and repack compacts them.
 * Every test starts from allocate(1) followed by initBlocks.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import org.junit.jupiter.api.Test;

class HuffmanTreeCoderTest {
	static HuffmanTreeCoder coder() {
		HuffmanTreeCoder a = new HuffmanTreeCoder(new CoderModel());
		a.allocate(1);
		a.initBlocks();
		return a;
	}

	/** Marks the units as in use, as a model writing into them would. */
	static HeapPointer used(HeapPointer p, int units) {
		// This writes 1 at the start of each 12-byte unit of the block.
		for (int i = 0; i < units; i++)
			p.heap.writeUInt(p.address + 12 * i, 1);
		return p;
	}

	@Test
	void allocationsAreDistinctAndFreedUnitsAreReused() {
		HuffmanTreeCoder a = coder();
		HeapPointer p = used(a.takeFree(3), 3), q = used(a.takeFree(3), 3);
		assertNotEquals(p.address, q.address);
		// Each 3-unit block spans 36 bytes, so starts at least 36 apart mean the two blocks do not
		// overlap.
		assertTrue(Math.abs(p.address - q.address) >= 36);
		a.releaseBlock(p, 3);
		// The freed block is the next one handed out for the same size.
		assertEquals(p.address, a.takeFree(3).address);
	}

	@Test
	void randomWorkKeepsLiveBlocksApart() {
		HuffmanTreeCoder a = coder();
		Random r = new Random(3);
		List<int[]> live = new ArrayList<>();
		// Over 80,000 steps, about two in five free a random live block and the rest ask for 1 to
		// 20 units. A null from takeFree, when nothing fits, is skipped.
		for (int step = 0; step < 80_000; step++) {
			if (!live.isEmpty() && r.nextInt(5) < 2) {
				int[] b = live.remove(r.nextInt(live.size()));
				a.releaseBlock(new HeapPointer(a.storage, b[0]), b[1]);
			} else {
				int units = 1 + r.nextInt(20);
				HeapPointer p = a.takeFree(units);
				if (p != null)
					live.add(new int[] { used(p, units).address, units });
			}
		}
		Set<Integer> taken = new HashSet<>();
		for (int[] b : live)
			for (int u = 0; u < b[1]; u++)
				assertTrue(taken.add(b[0] + 12 * u), "unit handed out twice");
		// Every live unit address must be distinct, and computeCost must cover at least 12 bytes
		// for each live unit.
		assertTrue(a.computeCost() >= 12L * taken.size());
		assertNotEquals(0, a.budget, "free lists were never rebuilt");
	}

	@Test
	void unitCarvedBelowBoundaryIsNotTheBoundaryItself() {
		HuffmanTreeCoder a = coder();
		int start = a.boundary.address;
		HeapPointer p;
		// Taking 128-unit blocks until one starts below the first boundary address forces a block
		// to be carved below the boundary, which then sits at that block's address.
		do
			p = a.takeFree(128);
		while (p.address >= start);
		int carved = p.address;
		assertEquals(carved, a.boundary.address);
		// freeLast keeps the pointer's address and raises the boundary by one 12-byte unit.
		a.freeLast(p);
		assertEquals(carved, p.address);
		assertEquals(carved + 12, a.boundary.address);
	}

	@Test
	void repackStopsAtTheCursorOverLeftoverBytes() {
		HuffmanTreeCoder a = coder();
		a.takeFree(2);
		a.releaseBlock(a.takeFree(2), 2);
		a.initBlocks(); // a restart over the same heap: the free stamp above stays as leftover bytes
		a.releaseBlock(used(a.takeFree(2), 2), 2);
		a.repack();
		// After repack, the cursor and the boundary must meet even though leftover bytes remain
		// from before the restart.
		assertEquals(a.cursor.address, a.boundary.address);
	}
}
