package SelteRio;

/**
 * The dsmetadata output format: a metadata document with one row element per row.
 */
public class DsMetadataFormatter extends XmlFormatter {

	public DsMetadataFormatter() {
		super("<metadata>", "row");
	}
}
