package SelteRio;

/**
 * The name the configurer uses for the errors of a connection property.
 */
public class PropertyErrors extends ConnectionErrors {
}
