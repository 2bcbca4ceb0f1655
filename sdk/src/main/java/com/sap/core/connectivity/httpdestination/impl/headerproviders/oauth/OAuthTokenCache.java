package com.sap.core.connectivity.httpdestination.impl.headerproviders.oauth;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * 
 * Implements a cache for OAuth tokens using a map with user id as key and the corresponding OAuth tokens as values.
 * Cached OAuth tokens are being reused until they expire (a fine grained expiration time is set about 5% prior to the expiration time set in the provided oauth token) or the cache performs overflow eviction.<br>
 * OAuth Tokens are usually acquired on per user basis thus preventing concurrent access to the cache in order to achieve 
 * the same token for a single user would be inefficient becase it would block all the threads which want to get an token for a specific user.<br>
 * <br><br><i>Implementation details:</i><br>
 * In order to improve the performance and reduce the number of needed lock() and unlock() calls for each get token request, 
 * the operation of retrieving a token is made up of following steps:<br>
 * <ol>	
 * 	<li> In order to avoid synchronization on the whole map when requesting a specific token, on a per user basis two level read-write locks are used. <br>
 * 	This allows separate locks per user to be used. In this way if multiple threads are trying to obtain a token for the same user - one of them will modify the information, while others 
 * 	will wait for modification, retrieve modified result and return without generating another token.<br>
 * 	<i> 1.1 Get OAuth token map entry for a specific destination user in a thread safe manner.
 * 			If token map entry for the particular user is not present in the cache- add the newly created entry into the map.</i><br>
 * 	<i> 1.2 Get OAuth token read lock on the map entry for current user.</i><br>
 * 	<i> 1.3 If the current token for the destination user that the OAuth token map holds is not present or has expired - 
 * 			obtain write lock for the same user and regenerate token for it.</i><br>
 * 	<i> 1.4 Release the OAuth token read lock.</i><br>
 * 	<i> 1.5 Return to the client generated or found token.</i>
 * </ol>	
 * </p>
 */
class OAuthTokenCache {

	private static final Logger log = Logger.getLogger(OAuthTokenCache.class);
	
	private final OAuthTokenGenerator generator;
	private final Map<String, OAuthTokenCacheEntry> entriesMap = new OAuthTokenCacheMap();
	private final ReadWriteLock mapLock = new ReentrantReadWriteLock();

	OAuthTokenCache(OAuthTokenGenerator generator) {
		this.generator = generator;
	}
	
	/** OAuth token generation is executed in the following steps:<br>
	 * * Get existing token from cache.
	 * * Check whether the cached oAuth token has not expired.
	 * * If not- use it.
	 * * If expired- generate new token, cache it in the map instead of the old one and use it.
	 *  
	 *  @throws OAuthTokenGenerationException
	 */
	public OAuthToken getAuthToken(String userId) throws OAuthTokenGenerationException {
		OAuthTokenCacheEntry entry = this.getOrCreateEntry(userId);
		
		ReadWriteLock lock = entry.lock;
		// The read lock is held until return so the token cannot be replaced while it is read.
		// generateNewToken returns with the read lock reacquired even on failure, which keeps the
		// finally unlock balanced.
		lock.readLock().lock();
		try {
			if (entry.token == null || entry.token.hasExpired()) {
				this.generateNewToken(userId, entry, lock);
			} else {
				if (log.isDebugEnabled())
					log.debug(String.format("Retrieving OAuth2 access token for user '%s' from cache, expiration time is set to '%d'", userId, entry.token.getExpirationTime()));
			}	
			
			// After a failed generation the entry keeps its null or expired token, and the next
			// call retries.
			return entry.token;
		} finally {
			lock.readLock().unlock();
		}	
	}
	
	/** Get oAuth token map entry for a specific destination user in a thread safe manner.<br>
	 * If token map entry for the particular user is not present in the cache- add the newly created entry into the map.
	 */
	private OAuthTokenCacheEntry getOrCreateEntry(String currentUserId) {
		this.mapLock.readLock().lock();
		try {
			OAuthTokenCacheEntry entry = this.entriesMap.get(currentUserId);
			
			if (entry == null) {
				entry = createNewEntry(currentUserId);
			}
			
			return entry;
		} finally {
			this.mapLock.readLock().unlock();
		}
	}
	
	/**
	 * The caller must hold the map read lock exactly once. A reentrant extra hold would survive
	 * this unlock, and writeLock().lock() would then block forever.
	 */
	private OAuthTokenCacheEntry createNewEntry(String currentUserId) {
		// need to upgrade to write lock to modify the map
		this.mapLock.readLock().unlock();
		// Another thread may insert the entry in the gap after the unlock, hence the second
		// lookup.
		this.mapLock.writeLock().lock();
		try {
			OAuthTokenCacheEntry entry = this.entriesMap.get(currentUserId);
			if (entry != null) {
				return entry;
			}
			
			entry = new OAuthTokenCacheEntry();
			this.entriesMap.put(currentUserId, entry);
			
			return entry;
		} finally {
			// Downgrade back to the read hold that the caller's finally releases.
			this.mapLock.readLock().lock();
			this.mapLock.writeLock().unlock();
		}
	}

	private void generateNewToken(String userId, OAuthTokenCacheEntry entry, ReadWriteLock lock) throws OAuthTokenGenerationException {
		//upgrade lock to write mode
		lock.readLock().unlock();
		// Read locks cannot be upgraded, so another thread may regenerate first in the gap. The
		// check is repeated so that only one token is generated per expiry.
		lock.writeLock().lock();
		try {
			if (entry.token == null || entry.token.hasExpired()) {
				entry.token = this.generator.generateOAuthToken(userId);
				
				if (log.isDebugEnabled())
					log.debug(String.format("Successfully generated new OAuth2 access token for user '%s' with expiration time '%d'", userId, entry.token.getExpirationTime()));
				
				//clean all expired tokens
				this.cleanExpiredTokens();
			}
		} finally {
			lock.readLock().lock();
			lock.writeLock().unlock();
		}
	}
	
	private void cleanExpiredTokens() {
		// Lock order is entry lock then map lock. getOrCreateEntry releases the map lock before
		// any entry lock is taken.
		this.mapLock.writeLock().lock();
		try {
			int removedEntries = 0;
			// entriesMap iterates in insertion order, so the eldest entries come first
			Iterator<Map.Entry<String, OAuthTokenCacheEntry>> iterator = this.entriesMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, OAuthTokenCacheEntry> entry = iterator.next();
				OAuthTokenCacheEntry cacheEntry = entry.getValue();
				// A fresh entry whose token is still null also ends the scan.
				if (cacheEntry.token != null && cacheEntry.token.hasExpired()) {
					iterator.remove();
					removedEntries++;
				} else {
					// stop at the first entry without an expired token
					break; 
				}
			}
			if (removedEntries > 0 && log.isDebugEnabled()) 
				log.debug(String.format("Removed %d stale entries from cache", removedEntries));
		} finally {
			this.mapLock.writeLock().unlock();
		}
	}
	
	int size() {
		return this.entriesMap.size();
	}
	
	private static class OAuthTokenCacheEntry {
		OAuthToken token;
		/**
		 * Fair, so threads waiting for one user proceed in arrival order.
		 */
		ReadWriteLock lock = new ReentrantReadWriteLock(true);
	}

	/**
	 * Insertion order, so the eldest is the first user added, not the least recently used.
	 */
	private static class OAuthTokenCacheMap extends LinkedHashMap<String, OAuthTokenCacheEntry> {
		
		/*
		 * Evicts the eldest entry once the cache grows beyond its size limit.
		 */
		private static final int OUATH_TOKENS_CACHE_SIZE = 1000;
		@Override
		protected boolean removeEldestEntry( Map.Entry<String, OAuthTokenCacheEntry> eldest ) {
			// Checked after each put, which caps the map at 1000 entries.
			if ( size() > OUATH_TOKENS_CACHE_SIZE ) {
				return true;
			} else {
				return false;
			}
		}
	}

}
