package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A complex type: its properties and the qualified name of its base type.
 */
public class ODataComplexType {
	public String name;
	public String baseTypeName;
	public List<ODataProperty> properties = new ArrayList<ODataProperty>();
}
