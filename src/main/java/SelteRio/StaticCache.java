/*
 * Process-wide Hashtable cache with a static enabled flag; clearCache empties it while holding its
 * lock.
 */
package SelteRio;

import java.util.Hashtable;

class StaticCache extends CacheBase {

	// Disabled by default
	public static boolean enabled = false;

	private final static Hashtable cache = new Hashtable();

	public static void clearCache() {
		synchronized(cache) {
			cache.clear();
		}
	}
}
