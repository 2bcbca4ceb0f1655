/*
 * Parses and prints load balancer states by exact constant name. fromString maps null or any
 * unrecognised text, such as enabled, to UNKNOWN, and stringValue maps null back to null.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

public enum LBState {

	ENABLED, DISABLED, IN_MAINTENANCE, OFFLINE, UNKNOWN;

	public static LBState fromString(String statusString) {
		try {
			return statusString != null ? LBState.valueOf(statusString) : LBState.UNKNOWN;
		} catch (IllegalArgumentException e) {
			return LBState.UNKNOWN;
		}
	}
	
	public static String stringValue(LBState status) {
		if (status != null) {
			return status.name();
		}
		return null;
	}
	
}
