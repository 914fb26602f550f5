/*
 * Lazily builds a single shared holder of five named caches, each made by CacheFactory with its
 * own size limit and a lifetime of 6 * Constants.HOUR. Construction reads an enable flag and
 * per-cache sizes from Globals properties, keeping built-in defaults when a property is absent or
 * unparseable. saveCacheSettings writes the current limits back under the same keys, and
 * setCacheEnabled persists the flag.
 */
package com.torbedex.cache;

import com.torbedex.Constants;
import com.torbedex.Globals;

public class DatabaseCacheManager {
	
	public Cache userCache;
	public Cache groupUserCache;
	public Cache roleUserCache;
	public Cache gdindUserCache;
	public Cache gdindGroupUserCache;

	private boolean cacheEnabled = true;

	private static DatabaseCacheManager ourInstance;

	/**
	 * Synchronized so that concurrent first calls create only one instance; every later call
	 * returns that same object, whose caches were built once in the constructor.
	 */
	public static synchronized DatabaseCacheManager getInstance() {
		if (ourInstance == null)
			ourInstance = new DatabaseCacheManager();
		return ourInstance;
	}

	/**
	 * Initialize caches.
	 */
	private DatabaseCacheManager() {
		initCache();
	}

	private void initCache() {
		// Check to see if cache is enabled
		String enabled = Globals.getProperty("cache.enabled");
		// A missing property keeps the default of true; Boolean.valueOf turns any text other than
		// a case-insensitive "true" into false rather than throwing.
		if (enabled != null) {
			try {
				cacheEnabled = Boolean.valueOf(enabled);
			} catch (Exception e) {
			}
		}

		// Defaults are 2097152 (2 x 1024 x 1024) for the user cache and 524288 (512 x 1024) for
		// each of the other four.
		int userCacheSize = 2097152;
		int groupUserCacheSize = 524288;
		int roleUserCacheSize = 524288;
		int gdindUserCacheSize = 524288;
		int gdindGroupUserCacheSize = 524288;

		// Custom cache sizes
		String cacheSize = null;

		cacheSize = Globals.getProperty("cache.userCache.size");
		// Each override follows this pattern: text that Integer.parseInt rejects, such as "2M",
		// silently leaves the default in place.
		if (cacheSize != null) {
			try {
				userCacheSize = Integer.parseInt(cacheSize);
			} catch (Exception e) {
			}
		}

		cacheSize = Globals.getProperty("cache.groupUserCache.size");
		if (cacheSize != null) {
			try {
				groupUserCacheSize = Integer.parseInt(cacheSize);
			} catch (Exception e) {
			}
		}

		cacheSize = Globals.getProperty("cache.roleUserCache.size");
		if (cacheSize != null) {
			try {
				roleUserCacheSize = Integer.parseInt(cacheSize);
			} catch (Exception e) {
			}
		}

		cacheSize = Globals.getProperty("cache.gdindUserCache.size");
		if (cacheSize != null) {
			try {
				gdindUserCacheSize = Integer.parseInt(cacheSize);
			} catch (Exception e) {
			}
		}

		cacheSize = Globals.getProperty("cache.gdindGroupUserCache.size");
		if (cacheSize != null) {
			try {
				gdindGroupUserCacheSize = Integer.parseInt(cacheSize);
			} catch (Exception e) {
			}
		}

		// Create caches
		userCache = CacheFactory.createCache("user", userCacheSize, 6 * Constants.HOUR);
		groupUserCache = CacheFactory.createCache("groupUser",
				groupUserCacheSize, 6 * Constants.HOUR);
		roleUserCache = CacheFactory.createCache("roleUser", roleUserCacheSize,
				6 * Constants.HOUR);
		gdindUserCache = CacheFactory.createCache("gdindUser",
				gdindUserCacheSize, 6 * Constants.HOUR);
		gdindGroupUserCache = CacheFactory.createCache("gdindGroup",
				gdindGroupUserCacheSize, 6 * Constants.HOUR);
	}

	/**
	 * Only size limits are stored here; values come from getMaxCacheSize, so limits changed at
	 * runtime through setMaxCacheSize are what get persisted.
	 */
	public void saveCacheSettings() {
		Globals.setProperty("cache.userCache.size", String
				.valueOf(userCache.getMaxCacheSize()));
		Globals.setProperty("cache.groupUserCache.size", String
				.valueOf(groupUserCache.getMaxCacheSize()));
		Globals.setProperty("cache.roleUserCache.size", String
				.valueOf(roleUserCache.getMaxCacheSize()));
		Globals.setProperty("cache.gdindUserCache.size", String
				.valueOf(gdindUserCache.getMaxCacheSize()));
		Globals.setProperty("cache.gdindGroupUserCache.size", String
				.valueOf(gdindGroupUserCache.getMaxCacheSize()));

	}

	/**
	 * Returns true if caching has been enabled.
	 * 
	 * @return true if caching has been enabled.
	 */
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * Globally enables or disables caching within the system.
	 * 
	 * @param enabled
	 *            true if caches should be enabled.
	 */
	public void setCacheEnabled(boolean enabled) {
		// Disabling empties every cache before the flag is stored; enabling clears nothing.
		if (!enabled) {
			userCache.clear();
			groupUserCache.clear();
			roleUserCache.clear();
			gdindUserCache.clear();
			gdindGroupUserCache.clear();
		}
		this.cacheEnabled = enabled;
		Globals.setProperty("cache.enabled", String.valueOf(enabled));
	}

}
