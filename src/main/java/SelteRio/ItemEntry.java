package SelteRio;

/**
 * One row handed to a record sink.
 */
public class ItemEntry {
	private final Item item;

	public ItemEntry(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}
}
