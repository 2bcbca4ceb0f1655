/*
 * Holds the platform display name as a shared string constant.
 */
package com.sap.core.admin.server.commons.utils;

public class PlatformConstants {

	public final static String PLATFORM_NAME = "SAP Cloud Platform";
	
}
