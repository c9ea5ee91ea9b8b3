package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * One schema of a $metadata document: its namespace and alias, entity sets, entity and complex
 * types, and functions (null when it has none).
 */
public class ODataSchema {
	public String namespace;
	public String alias;
	public List<ODataEntitySet> entitySets = new ArrayList<ODataEntitySet>();
	public List<ODataEntityType> entityTypes = new ArrayList<ODataEntityType>();
	public List<ODataComplexType> complexTypes = new ArrayList<ODataComplexType>();
	public List<ODataFunction> functions;
}
