/*
 * Serializable objects that report the size they occupy when cached.
 */
package com.torbedex.cache;

import java.io.Serializable;

public interface Cacheable extends Serializable {

	public int getCachedSize();
}
