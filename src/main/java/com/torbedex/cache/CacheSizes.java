package com.torbedex.cache;

/**
 * Rough sizes in bytes of common field types, used by Cacheable.getCachedSize() implementations
 * and by DefaultCache to measure what it holds.
 */
public class CacheSizes {

	/**
	 * Size of a plain object reference with no known contents.
	 */
	public static int sizeOfObject() {
		return 4;
	}

	/**
	 * Size of a String: a reference plus two bytes per char. A null String counts as a reference.
	 */
	public static int sizeOfString(String string) {
		if (string == null) {
			return sizeOfObject();
		}
		return sizeOfObject() + string.length() * 2;
	}

	public static int sizeOfInt() {
		return 4;
	}

	public static int sizeOfLong() {
		return 8;
	}

	public static int sizeOfDouble() {
		return 8;
	}

	public static int sizeOfBoolean() {
		return 1;
	}

	/**
	 * Size of a java.util.Date: a reference plus its millisecond long.
	 */
	public static int sizeOfDate() {
		return sizeOfObject() + sizeOfLong();
	}
}
