package com.sap.core.jpaas.security.scim.client.cache;

/**
 * A CacheEntry contains the object stored in the cache as well as its creation time. 
 * Additionally, it has a reference to its parent {@link Cache}.
 * 
 * @param <T> the abstract data type of the element the cache entry can store
 */
public class CacheEntry<T>
{
  protected Cache<T> parentCache;
  protected long storageTime;
  protected T object;
  
  protected CacheEntry(T object, Cache<T> parent)
  {
    this.storageTime = System.currentTimeMillis();
    this.object = object;
    this.parentCache = parent;
  }
  
  /**
   * Get object
   * @return object of type T
   */ 
  public T getObject()
  {
    return this.object;
  }
  
  /**
   * Does this cache entry contain a valid (= not expired) object?
   * @return true if valid, false if expired
   */
  public boolean isValid()
  {
    // Valid while the age is at most the parent's validity. With 1,800,000 ms, an entry stored at
    // time t is valid at t+1,800,000 and expired one millisecond later. The limit is read from the
    // parent at each check.
    if (System.currentTimeMillis() - this.storageTime > this.parentCache.getMaxCacheValidity())
      return false;
    else
      return true;
  }  
}
