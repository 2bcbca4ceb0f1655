/*
 * Holds a ten-minute delay as 600 seconds and as the string '600' for a Retry-After value.
 */
package com.sap.core.deploy.commons;

public class Constants {

	public static final int TEN_MINUTES_IN_SECONDS = 10 * 60;
	public static final String RETRY_AFTER_HEADER_DEFAULT_VALUE = String.valueOf(TEN_MINUTES_IN_SECONDS);

}
