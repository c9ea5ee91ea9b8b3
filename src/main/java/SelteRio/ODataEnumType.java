package SelteRio;

/**
 * An enumeration type; its members are kept as properties.
 */
public class ODataEnumType extends ODataComplexType {
}
