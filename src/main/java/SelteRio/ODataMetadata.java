package SelteRio;

import java.util.Vector;

/**
 * A service's parsed $metadata: its schemas and the OData version the document declares.
 */
public class ODataMetadata {
	public Vector<ODataSchema> schemas = new Vector<ODataSchema>();
	public double version;
}
