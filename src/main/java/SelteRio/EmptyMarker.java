/*
 * Declares no members, so implementing it adds no methods.
 */
package SelteRio;

public interface EmptyMarker {}
