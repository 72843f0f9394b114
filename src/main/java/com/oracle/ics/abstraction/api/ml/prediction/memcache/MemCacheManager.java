/*
 * Keeps one static, process-wide string map capped at CACHESIZE entries; getCache returns the live
 * map itself, so changes made through it reach every caller.
 */
package com.oracle.ics.abstraction.api.ml.prediction.memcache;

import java.util.HashMap;
import java.util.Map;

public class MemCacheManager {

	public static Map<String, String> cache = new HashMap<String, String>();
	public static int CACHESIZE = 50;
	
	public static String getFromCache(String key) {
		return cache.get(key);
	}
	
	public static void storeInCache(String key, String value) {
		if(cache.size() >= CACHESIZE) {
			// The dropped entry is whichever key the HashMap iterates first, which follows neither
			// insertion nor access order, and one entry is dropped even when the key being stored
			// is already present.
			cache.remove(cache.keySet().toArray()[0]);
		}
		cache.put(key, value);
	}
	
	public static Map<String, String> getCache() {
		return cache;
	}
}
