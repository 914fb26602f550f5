/*
 * Package-private contract for loading an object given its numeric long ID.
 */
package com.torbedex.cache;

interface DatabaseObjectFactory {

    public Object loadObject(long objectID);
}
