package SelteRio;

/**
 * The JSON type a JsonBuilder value is written as.
 */
public enum JsonType {
	STRING
}
