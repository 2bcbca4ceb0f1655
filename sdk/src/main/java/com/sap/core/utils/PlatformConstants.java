/*
 * Holds the platform's display name as one shared constant.
 */
package com.sap.core.utils;

public class PlatformConstants {

	public static final String PLATFORM_NAME = "SAP Cloud Platform";
}
