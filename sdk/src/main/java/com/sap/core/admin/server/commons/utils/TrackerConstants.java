/*
 * Shared names for startup time tracking: a log prefix, an environment variable and a system
 * property.
 */
package com.sap.core.admin.server.commons.utils;

public class TrackerConstants {

	public final static String TIME_TRAKING_PREFIX = ">> ADMIN INIT TIME TRACKING >> ";
	public final static String ORCH_START_TIME_ENV = "ORCH_START_TIME";
	public final static String ORCH_FINISH_TIME_SYSTEM_PROPERTY = "ORCH_FINISH_TIME";
	
}
