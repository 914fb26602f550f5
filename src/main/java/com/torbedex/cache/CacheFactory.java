package com.torbedex.cache;

/**
 * Creates the caches used by DatabaseCacheManager.
 */
public class CacheFactory {

	/**
	 * Returns a new cache.
	 * 
	 * @param name the cache name.
	 * @param maxSize the maximum total size in bytes of the cached values.
	 * @param maxLifetime the maximum time in milliseconds an entry is kept; 0 or less keeps
	 *            entries until they are evicted for size.
	 */
	public static Cache createCache(String name, int maxSize, long maxLifetime) {
		return new DefaultCache(name, maxSize, maxLifetime);
	}
}
