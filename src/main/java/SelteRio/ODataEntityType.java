package SelteRio;

/**
 * An entity type: a structured type with a resolved base type that may be abstract.
 */
public class ODataEntityType extends ODataComplexType {
	public ODataEntityType baseType;
	public boolean isAbstract;
}
