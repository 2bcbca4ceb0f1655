package com.sap.core.deploy.client.standalone.commons;

/**
 * The two-hour default is computed in int arithmetic as 7,200,000 ms and then widened to long,
 * well within int range.
 */
public interface CacheConstants {
	/**
	 * Time in milliseconds of how much time a cache can be kept according to its
	 * creation.
	 */
	public static final String MAX_AGE_KEY = "maxAge";

	/**
	 * Equivalent of 120 minutes - 2 hours
	 */
	public static final long DEFAULT_MAX_AGE_VALUE = 2 * 60 * 60 * 1000;

	/**
	 * Number of records allowed per cache.
	 */
	public static final String MAX_SIZE_KEY = "maxSize";

	public static final int DEFAULT_MAX_SIZE_VALUE = 10000;
}
