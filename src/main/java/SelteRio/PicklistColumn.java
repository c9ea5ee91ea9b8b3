package SelteRio;

/**
 * The name PickListLoader gives a picklist column.
 */
public class PicklistColumn extends PicklistEntry {

	public PicklistColumn(String sourceName, String displayName) {
		super(sourceName, displayName);
	}
}
