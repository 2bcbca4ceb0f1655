/*
 * Keys and defaults for a cache's maxAge, given in milliseconds, and maxSize settings.
 */
package com.sap.core.deploy.commons;

public interface CacheConstants {

	public static final String MAX_AGE_KEY = "maxAge";
	public static final long DEFAULT_MAX_AGE_VALUE = 7200000; //2h

	public static final String MAX_SIZE_KEY = "maxSize";
	public static final int DEFAULT_MAX_SIZE_VALUE = 10000;

}
