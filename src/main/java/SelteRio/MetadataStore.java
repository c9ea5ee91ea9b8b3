/*
 * Static pass-throughs: columns and the cache come from DriverMetadata, and cached values are read
 * and written on the MetadataCache by key.
 */
package SelteRio;

import java.util.List;

/**
 * Reads the connection's catalog: a table's columns and the metadata cache.
 */
public class MetadataStore {

	public static List<ColumnInfo> getColumns(DriverMetadata metadata, String table) throws DriverException {
		return metadata.getColumns(table);
	}

	public static MetadataCache getMetadataCache(DriverMetadata metadata) {
		return metadata.getCache();
	}

	public static Object getCachedValue(MetadataCache cache, String key) {
		return cache.get(key);
	}

	/**
	 * The cache is a Hashtable, so a null key or value throws NullPointerException here, and a
	 * null key does so in getCachedValue too.
	 */
	public static void setCachedValue(MetadataCache cache, String key, Object value) {
		cache.put(key, value);
	}
}
