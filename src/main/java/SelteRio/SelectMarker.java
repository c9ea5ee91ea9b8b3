package SelteRio;

/**
 * Marks types that belong to a SELECT.
 */
public interface SelectMarker {
}
