package SelteRio;

/**
 * The namespace and name of the entity type a request body is written for.
 */
public class EntityReference {
	public String schemaNamespace;
	public String entityName;
}
