/*
 * Holds a value with the time it was stored, and counts it as valid for a period that is shared by
 * all entries.
 */
package com.sap.core.jpaas.security.um.service;

public class CacheEntry<T> {
	private static int validityPeriod = 120;

	private long storageTimestamp = System.currentTimeMillis();
	
	private T content;

	protected CacheEntry(T content) {
		this.content = content;
	}

	public T getContent() {
		return content;
	}

	public boolean isValid() {
		// With the default 120 seconds, an entry is still valid up to and including 120000 ms
		// after it was stored.
		if (System.currentTimeMillis() - storageTimestamp <= (validityPeriod * 1000L)) {
			return true;
		}
		return false;
	}

	public static void setValidityPeriodInSeconds(int seconds) {
		validityPeriod = seconds;
	}
}
