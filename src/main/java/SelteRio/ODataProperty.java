package SelteRio;

/**
 * A property of an entity or complex type: name, type, and whether it is a key or a navigation.
 */
public class ODataProperty {
	public String name;
	public String type;
	public boolean isKey;
	public boolean isNavigation;
}
