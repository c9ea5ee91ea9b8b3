/*
 * Marker type that extends SelectMarker and adds no members.
 */
package SelteRio;

public interface ExtendedSelectMarker extends SelectMarker {
}
