package SelteRio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The name the paging handler gives PickListLoader: its option labels are the values, and its
 * picklist columns the entries.
 */
public class PicklistMapper extends PickListLoader {

	public PicklistMapper(DriverMetadata metadata, DriverConnection connection, ConnectionSettings settings, String table) throws DriverException {
		super(metadata, connection, settings, table);
	}

	public Hashtable getValues() {
		return getOptions();
	}

	public ArrayList<PicklistColumn> getEntries() {
		return getColumns();
	}
}
