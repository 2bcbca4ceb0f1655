/*
 * Wraps another configuration reader and keeps its result in static fields, so every instance
 * shares one cache. Reads and refreshes run under a lock on the class. A refresh happens when the
 * cached value is older than the expiration time or no configuration is held yet.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheableGBaaSConfigurationReader implements GBaaSConfigurationReader {
	
	private static final Logger logger = LoggerFactory.getLogger(CacheableGBaaSConfigurationReader.class);
	
	private static final long TWO_HOURS_IN_MILLIS = 2 * 60 * 60 * 1000;
	
	/**
	 * Starts at zero, so the first expiry check measures from the epoch and always counts as
	 * expired.
	 */
	private static long lastReadInMillis;
	private static GBaaSConfiguration lastConfiguration;
	
	private GBaaSConfigurationReader configurationReader;
	
	public CacheableGBaaSConfigurationReader(GBaaSConfigurationReader configurationReader) {
		this.configurationReader = configurationReader;
	}

	@Override
	public GBaaSConfiguration readConfiguration() {
		synchronized (CacheableGBaaSConfigurationReader.class) {
			if (configurationCacheIsExpired() || lastConfiguration == null) {
				logger.debug("Configuration is expired, so it will be read again.");
				// The timestamp is set before the delegate read. If that read throws, an earlier
				// configuration stays cached for another full period, while a null one is retried
				// on the next call.
				lastReadInMillis = System.currentTimeMillis();
				lastConfiguration = configurationReader.readConfiguration();
			}
			
			logger.debug("Configuration: [{}].", lastConfiguration);
			return lastConfiguration;
		}
	}

	private boolean configurationCacheIsExpired() {
		if (System.currentTimeMillis() - lastReadInMillis > getExpirationTimeInMillis()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Package-private and non-final, so a subclass in the package can replace the period. Example:
	 * after a read at t=0, a call at 7,200,001 ms exceeds 7,200,000 and rereads.
	 */
	long getExpirationTimeInMillis() {
		return TWO_HOURS_IN_MILLIS;
	}
	
}
