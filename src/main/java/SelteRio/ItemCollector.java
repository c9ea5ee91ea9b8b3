/*
 * Marks each received DataItem pending and keeps it; drainPending returns the batch and starts a
 * new list, while addedCount keeps counting across drains.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.List;

class ItemCollector implements ItemListener {
	private List<DataItem> pending = new ArrayList<DataItem>();
	private int addedCount = 0;
	
	@Override
	public void onItem(DataItem item) throws CommandException {
		// Items must be BasicDataItem; any other type throws ClassCastException.
		BasicDataItem p = (BasicDataItem) item;
		p.setPending(true);
		this.pending.add(p);
		this.addedCount++;
	}
	
	List<DataItem> drainPending() {
		List<DataItem> r = this.pending;
		this.pending = new ArrayList<DataItem>();
		return r;
	}
	
}
