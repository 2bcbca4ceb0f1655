/*
 * Wraps a value with the time it was stored and a validity period that defaults to 120 seconds, so
 * callers can tell when the value is stale.
 */
package com.sap.security.auth.util;

public class CacheEntry<T> {

	private int validityPeriod;

	private long storageTimestamp;

	private T content;

	public CacheEntry(T content) {
		this.validityPeriod = 2 * AuthConstants.SECONDS_PER_MINUTE;

		this.storageTimestamp = System.currentTimeMillis();

		this.content = content;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public boolean isValid() {
		// With 120 seconds, the entry expires only after more than 120000 ms have passed; at
		// exactly 120000 ms it is still valid.
		if (System.currentTimeMillis() - this.storageTimestamp > this.validityPeriod * 1000L) {
			return false;
		}
		return true;
	}

	/**
	 * Age is still measured from construction, because neither this setter nor setContent resets
	 * the storage timestamp.
	 */
	public void setValidityPeriodInSeconds(int validityPeriodInSeconds) {
		this.validityPeriod = validityPeriodInSeconds;
	}

	public long getStorageTimestamp() {
		return storageTimestamp;
	}
}
