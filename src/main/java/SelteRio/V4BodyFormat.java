package SelteRio;

/**
 * Bodies for OData 4.0: the type goes in an @odata.type member.
 */
public class V4BodyFormat extends BodyFormat {

	@Override
	public String typeAnnotation(String qualifiedType) {
		return "\"@odata.type\": \"#" + qualifiedType + "\"";
	}
}
