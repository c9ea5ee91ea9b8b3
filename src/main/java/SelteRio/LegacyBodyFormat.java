package SelteRio;

/**
 * Bodies for OData 3.0 and below: the type goes in a __metadata object.
 */
public class LegacyBodyFormat extends BodyFormat {

	@Override
	public String typeAnnotation(String qualifiedType) {
		return "\"__metadata\": {\"type\": \"" + qualifiedType + "\"}";
	}
}
