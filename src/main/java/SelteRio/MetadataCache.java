package SelteRio;

import java.util.Hashtable;

/**
 * Values the connection keeps between queries, by key, until its metadata cache is cleared.
 */
public class MetadataCache extends Hashtable<String, Object> {
}
