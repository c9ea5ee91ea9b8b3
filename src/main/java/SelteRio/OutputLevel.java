package SelteRio;

/**
 * How much a column listing describes of each column.
 */
public enum OutputLevel {
	COLUMNS
}
