package com.torbedex.cache;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Synchronized cache bounded by size and age. Each value is measured once when it is put:
 * Cacheable values report their own size, Strings are measured with CacheSizes, and anything else
 * counts as one object reference. When the total exceeds the maximum size, the least recently
 * used entries are evicted; entries older than the maximum lifetime are dropped. The views
 * returned by entrySet, keySet and values are read-only snapshots.
 */
public class DefaultCache extends AbstractMap implements Cache {

	/** Key to CacheObject. */
	private final Map map = new HashMap();

	/** Keys by last access; header.next is the most recently used. */
	private final LinkedListNode lastAccessedList = new LinkedListNode(null);

	/** Keys by insertion time; header.next is the newest. */
	private final LinkedListNode ageList = new LinkedListNode(null);

	private final String name;
	private int maxCacheSize;
	private long maxLifetime;
	private int cacheSize = 0;
	private long cacheHits = 0;
	private long cacheMisses = 0;

	public DefaultCache(String name, int maxCacheSize, long maxLifetime) {
		this.name = name;
		this.maxCacheSize = maxCacheSize;
		this.maxLifetime = maxLifetime;
	}

	public synchronized Object put(Object key, Object value) {
		Object old = remove(key);
		int size = sizeOf(value);
		CacheObject cacheObject = new CacheObject(value, size);
		cacheObject.lastAccessedListNode = new LinkedListNode(key);
		cacheObject.lastAccessedListNode.insertAfter(lastAccessedList);
		cacheObject.ageListNode = new LinkedListNode(key);
		cacheObject.ageListNode.timestamp = System.currentTimeMillis();
		cacheObject.ageListNode.insertAfter(ageList);
		map.put(key, cacheObject);
		cacheSize += size;
		cullCache();
		return old;
	}

	public synchronized Object get(Object key) {
		deleteExpiredEntries();
		CacheObject cacheObject = (CacheObject) map.get(key);
		if (cacheObject == null) {
			cacheMisses++;
			return null;
		}
		cacheHits++;
		cacheObject.readCount++;
		cacheObject.lastAccessedListNode.remove();
		cacheObject.lastAccessedListNode.insertAfter(lastAccessedList);
		return cacheObject.object;
	}

	public synchronized Object remove(Object key) {
		CacheObject cacheObject = (CacheObject) map.remove(key);
		if (cacheObject == null) {
			return null;
		}
		cacheObject.lastAccessedListNode.remove();
		cacheObject.ageListNode.remove();
		cacheSize -= cacheObject.size;
		return cacheObject.object;
	}

	public synchronized void clear() {
		map.clear();
		lastAccessedList.remove();
		ageList.remove();
		cacheSize = 0;
	}

	public synchronized int size() {
		deleteExpiredEntries();
		return map.size();
	}

	public synchronized boolean containsKey(Object key) {
		deleteExpiredEntries();
		return map.containsKey(key);
	}

	public synchronized Set entrySet() {
		deleteExpiredEntries();
		Map copy = new HashMap();
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			copy.put(entry.getKey(), ((CacheObject) entry.getValue()).object);
		}
		return Collections.unmodifiableMap(copy).entrySet();
	}

	public String getName() {
		return name;
	}

	public synchronized int getMaxCacheSize() {
		return maxCacheSize;
	}

	public synchronized void setMaxCacheSize(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
		cullCache();
	}

	public synchronized long getMaxLifetime() {
		return maxLifetime;
	}

	public synchronized void setMaxLifetime(long maxLifetime) {
		this.maxLifetime = maxLifetime;
		deleteExpiredEntries();
	}

	public synchronized int getCacheSize() {
		return cacheSize;
	}

	public synchronized long getCacheHits() {
		return cacheHits;
	}

	public synchronized long getCacheMisses() {
		return cacheMisses;
	}

	private static int sizeOf(Object value) {
		if (value instanceof Cacheable) {
			return ((Cacheable) value).getCachedSize();
		}
		if (value instanceof String) {
			return CacheSizes.sizeOfString((String) value);
		}
		return CacheSizes.sizeOfObject();
	}

	/**
	 * Drops entries put more than maxLifetime ago, oldest first.
	 */
	private void deleteExpiredEntries() {
		if (maxLifetime <= 0) {
			return;
		}
		long expireTime = System.currentTimeMillis() - maxLifetime;
		while (ageList.previous != ageList && ageList.previous.timestamp <= expireTime) {
			remove(ageList.previous.object);
		}
	}

	/**
	 * Evicts least recently used entries until the total size fits maxCacheSize.
	 */
	private void cullCache() {
		deleteExpiredEntries();
		while (cacheSize > maxCacheSize && lastAccessedList.previous != lastAccessedList) {
			remove(lastAccessedList.previous.object);
		}
	}
}
