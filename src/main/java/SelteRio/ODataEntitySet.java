package SelteRio;

/**
 * An entity set of the service and the entity type of its rows.
 */
public class ODataEntitySet {
	public String name;
	public ODataEntityType entityType;
}
