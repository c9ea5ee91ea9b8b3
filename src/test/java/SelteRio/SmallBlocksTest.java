/*
 * ItemCollector hands over buffered items in batches. drainPending returns what arrived since the
 * last drain and marks those items pending, and a drain with nothing new returns an empty list.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SmallBlocksTest {
	@Test
	void itemCollectorHandsOverBatches() throws Exception {
		ItemCollector c = new ItemCollector();
		BasicDataItem a = new BasicDataItem("a"), b = new BasicDataItem("b");
		c.onItem(a);
		c.onItem(b);
		List<DataItem> first = c.drainPending();
		assertEquals(List.of(a, b), first);
		assertTrue(a.isPending() && b.isPending());
		c.onItem(new BasicDataItem("c"));
		// first still holds 2 after c arrives, so a returned batch is separate from what the
		// collector keeps gathering.
		assertEquals(2, first.size());
		assertEquals("c", ((BasicDataItem) c.drainPending().get(0)).getValue());
		assertTrue(c.drainPending().isEmpty());
	}
}
