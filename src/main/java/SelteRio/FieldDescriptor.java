package SelteRio;

/**
 * One field written into a request body: its names, types, value and navigation details.
 */
public class FieldDescriptor {
	public String name;
	public String typeName;
	public String internalName;
	public String value;
	public String tableName;
	public int dataType;
	public String schemaNamespace;
	public boolean collection;
	public boolean nullable = true;
	public boolean navigation;
	public String navigationEntitySet;
	public String navigationIsCollection;
	public String navigationProperty;
}
