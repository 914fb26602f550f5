package com.torbedex.cache;

/**
 * The fields are public and unsynchronized, so whoever owns the cache lists must keep both node
 * references consistent with them.
 */
public final class CacheObject {

  /** The wrapped object. */
  public Object object;

  /** Size of the cached object. */
  public int size;

  /**
   * Reference to the LinkedListNode in the cacheMap linked list of
   * CacheObjects. This reference is kept so that we can easily remove the
   * node from the list.
   */
  public LinkedListNode lastAccessedListNode;

  /**
   * Reference to the LinkedListNode in the ageList linked list CacheObjects.
   * This reference is kept so that we can easily remove the node from the
   * list.
   */
  public LinkedListNode ageListNode;

  /**
   * Number of times that the cached object has been read from cache.
   */
  public int readCount = 0;

  /**
   * Constructs a new CacheObject.
   *
   * @param object the Object to wrap.
   * @param size the size of the Object in bytes.
   */
  public CacheObject(Object object, int size) {
    this.object = object;
    // The size is stored as given and is not checked against the object.
    this.size = size;
  }
}
