package SelteRio;

import java.util.Vector;

/**
 * Base of the metadata loaders: the connection's properties, the options of the $metadata request,
 * and the lookups of entity sets and types by their qualified names (Namespace.Name or Alias.Name).
 */
public abstract class ODataMetadataBase {
	protected ConnectionProperties connectionProperties;
	protected ConnectionProperties requestOptions = new ConnectionProperties();
	protected Object typeOptions;

	/** Takes the connection's properties and makes sure its tables are known. */
	protected void loadBaseMetadata(ProviderConnection connection) throws ProviderException {
		connectionProperties = connection.getProperties();
		connection.getTables(null, null, null);
	}

	/** The local name of a type name qualified by the schema's namespace or alias, else null. */
	private static String localName(ODataSchema s, String qualified) {
		for (String prefix : new String[] { s.namespace, s.alias }) {
			if (prefix != null && qualified.startsWith(prefix + ".") && qualified.indexOf('.', prefix.length() + 1) < 0) {
				return qualified.substring(prefix.length() + 1);
			}
		}
		return null;
	}

	/** The entity set whose entity type is that type. */
	public static ODataEntitySet findEntitySet(Vector<ODataSchema> schemas, String typeName) {
		ODataEntityType type = findEntityType(schemas, typeName);
		for (ODataSchema s : schemas) {
			for (ODataEntitySet set : s.entitySets) {
				if (set.entityType == type && type != null) {
					return set;
				}
			}
		}
		return null;
	}

	public static ODataEntityType findEntityType(Vector<ODataSchema> schemas, String qualifiedName) {
		return (ODataEntityType) find(schemas, qualifiedName, true);
	}

	/** The complex or enumeration type of that name. */
	public static ODataComplexType findComplexType(Vector<ODataSchema> schemas, String qualifiedName) {
		return find(schemas, qualifiedName, false);
	}

	private static ODataComplexType find(Vector<ODataSchema> schemas, String qualifiedName, boolean entity) {
		for (ODataSchema s : schemas) {
			String name = localName(s, qualifiedName);
			for (ODataComplexType t : entity ? s.entityTypes : s.complexTypes) {
				if (t.name.equals(name)) {
					return t;
				}
			}
		}
		return null;
	}
}
