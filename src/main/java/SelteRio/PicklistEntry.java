package SelteRio;

/**
 * A picklist column of a row: the attribute holding the option id, and the column its label goes to.
 */
public class PicklistEntry {
	private final String sourceName;
	private final String displayName;

	public PicklistEntry(String sourceName, String displayName) {
		this.sourceName = sourceName;
		this.displayName = displayName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
