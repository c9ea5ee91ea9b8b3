package SelteRio;

/**
 * Categories of the connection log's lines.
 */
public enum LogCategory {
	CONNECTION
}
