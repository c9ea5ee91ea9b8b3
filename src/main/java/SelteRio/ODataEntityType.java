package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity type: its properties (navigations included) and its base type.
 */
public class ODataEntityType {
	public String name;
	public ODataEntityType baseType;
	public boolean isAbstract;
	public List<ODataProperty> properties = new ArrayList<ODataProperty>();
}
