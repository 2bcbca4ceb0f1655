/*
 * Holds a ten-minute duration in seconds, and the same value as the string "600".
 */
package com.sap.core.deploy.client.standalone.commons;

public class Constants {

    public static final int TEN_MINUTES_IN_SECONDS = 600;

    public static final String RETRY_AFTER_HEADER_DEFAULT_VALUE = String.valueOf(TEN_MINUTES_IN_SECONDS);
}
