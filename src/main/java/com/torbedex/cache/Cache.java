/*
 * A named Map that also exposes a tunable maximum size and lifetime, plus its current size and hit
 * and miss counts.
 */
package com.torbedex.cache;

import java.util.Map;

public interface Cache extends Map {

	public String getName();

	public int getMaxCacheSize();

	public void setMaxCacheSize(int maxCacheSize);

	public long getMaxLifetime();

	public void setMaxLifetime(long maxLifetime);

	public int getCacheSize();

	public long getCacheHits();

	public long getCacheMisses();
}
