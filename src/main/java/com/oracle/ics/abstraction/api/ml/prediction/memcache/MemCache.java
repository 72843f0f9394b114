/*
 * Holds one key-value pair with a hit count that starts at one.
 */
package com.oracle.ics.abstraction.api.ml.prediction.memcache;

public  class MemCache {

	String key;
	String value;
	int hitCount;
	
	public MemCache(String key, String value) {
		this.key = key;
		this.value = value;
		this.hitCount = 1;
	}
}
