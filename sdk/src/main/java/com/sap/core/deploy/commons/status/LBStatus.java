/*
 * Load balancer states, with tolerant conversion from and to their constant names.
 */
package com.sap.core.deploy.commons.status;

import org.apache.log4j.Logger;

/**
 * Load balancers status, including server status on load balancer level
 */
public enum LBStatus {

	ENABLED, DISABLED, OFFLINE, IN_MAINTENANCE, UNKNOWN;

	/**
	 * Matching is case-sensitive: null or any unmatched text such as enabled yields UNKNOWN, and
	 * unmatched text is also logged as an error.
	 */
	public static LBStatus fromString(String requestStr) {
		try {
			return (requestStr != null) ? LBStatus.valueOf(requestStr) : UNKNOWN;
		} catch (IllegalArgumentException e) {
			Logger.getLogger(LBStatus.class.getName()).error("Unknown status " + requestStr);
			return UNKNOWN;
		}
	}

	public static String stringValue(LBStatus status) {
		if (status != null) {
			return status.name();
		} else {
			return null;
		}
	}

}
