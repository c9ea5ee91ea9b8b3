package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity type of the service: its name, the type it extends, and the columns of its own
 * properties.
 */
public class EntityInfo {
	public final String name;
	public EntityInfo superEntity;
	public String parentName;
	/** The Namespace of the Schema that declares the type. */
	public String namespace;
	public final List<ColumnInfo> properties = new ArrayList<ColumnInfo>();

	public EntityInfo(String name) {
		this.name = name;
	}
}
