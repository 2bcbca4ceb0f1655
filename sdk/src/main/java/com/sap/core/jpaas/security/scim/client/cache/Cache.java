package com.sap.core.jpaas.security.scim.client.cache;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache implementation for storing UMAPI User or SCIM user retrieval result. Tenant caches
 * are used for storing the objects, which are being retrieved within a time window.
 * 
 * @param <T> abstract data type the cache can store
 */
public class Cache<T> extends LinkedHashMap<String, CacheEntry<T>>
{
  static final Logger         LOG                    = LoggerFactory.getLogger(Cache.class);
  
  private static final long serialVersionUID = 2323885550683023070L;

  /**
   * Maximum cache entries in the cache.
   */
  protected int               maxCachedEntries;

  /**
   * Maximum time for which the cache values can be valid.
   */
  protected long              maxCacheValidity;

  public static final float   LOAD_FACTOR            = 0.75f;
  
  private boolean isCaseSensitive;
  
  /**
   * Constructor
   * 
   * @param pMaxCachedEntries maximum number of entries kept in the cache
   * @param pMaxCacheValidity maximum time in milliseconds for which an entry stays valid
   * @param pIsCaseSensitive_ whether keys are compared case-sensitively
   */
  public Cache(int pMaxCachedEntries, long pMaxCacheValidity , boolean pIsCaseSensitive_)
  {
    // The access-order flag makes every get and put move the key to the end, so the eldest entry
    // is always the least recently used one.
    super(pMaxCachedEntries, LOAD_FACTOR, true );
    this.maxCachedEntries = pMaxCachedEntries;
    this.maxCacheValidity = pMaxCacheValidity;
    this.isCaseSensitive = pIsCaseSensitive_;
  }

  @Override
  protected boolean removeEldestEntry(java.util.Map.Entry<String, CacheEntry<T>> eldest)
  {
    // Checked after each insertion. Once the size exceeds the limit, the least recently used entry
    // is dropped. With a limit of 500, the 501st distinct key evicts one entry and the size stays
    // at 500.
    if (this.size() > this.maxCachedEntries)
      return true;
    else
      return false;
  }

  /**
   * Returns the maximum cache validity.
   * 
   * @return maximum cache validity
   */
  long getMaxCacheValidity()
  {
    return maxCacheValidity;
  }

  /**
   * Adds a key and value pair to the cache. If the cache already contains the key, the cache
   * entry for the key will be replaced with the time stamp and value being passed to the
   * function. Thread-safe function.
   * 
   * @param pKey the key of the cache entry
   * @param pValue the value of the cache entry
   * @return return the previous cache entry with the key, if available, otherwise returns
   *         null
   */
  public synchronized CacheEntry<T> put( String pKey, T pValue )
  {
    if (LOG.isDebugEnabled())
      LOG.debug("Adding cache entry: {}->{}", pKey, pValue);

    // Each put creates a new entry, so replacing a key restarts its validity period.
    CacheEntry<T> entry = new CacheEntry<T>( pValue, this );
    String key = pKey;
    // Case-insensitive caches store lower-cased keys, and the fixed locale keeps that independent
    // of the default locale. A null key throws here.
    if( !isCaseSensitive ) key = pKey.toLowerCase(Locale.ENGLISH);
    return super.put( key, entry );
  }

  /**
   * Gets the cache value, which is associated with the key. If the cache entry associated
   * with the key expires, the method returns null. Thread-safe function.
   * 
   * @param pKey the key of the cache entry
   * @return the associated value of the key in the cache
   */
  public synchronized T get( String pKey )
  {
    String key = pKey;
    // Must normalize exactly as put does, or lookups miss.
    if( !isCaseSensitive ) key = pKey.toLowerCase(Locale.ENGLISH);
    CacheEntry<T> entry = super.get( key );
    if( entry != null )
    {
      // Expired entries are removed only when read. Unread ones stay until they are evicted by
      // size.
      if( entry.isValid() )
        return entry.getObject();
      else
        super.remove( key );
    }

    return null;
  }

}
