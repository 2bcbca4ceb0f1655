/*
 * Converts between status strings and the enum constants. fromString never throws: it returns
 * UNKNOWN for null and for unrecognised names, logging only the latter.
 */
package com.sap.core.deploy.client.standalone.commons.status;

import org.apache.log4j.Logger;

public enum LBStatus {

    ENABLED, DISABLED, OFFLINE, IN_MAINTENANCE, UNKNOWN;

    public static LBStatus fromString(String statusString) {
        try {
            // valueOf needs the exact constant name, so "enabled" is logged and mapped to UNKNOWN.
            return statusString != null ? valueOf(statusString) : UNKNOWN;
        } catch (IllegalArgumentException e) {
            Logger.getLogger(LBStatus.class.getName()).error("Unknown status " + statusString);
            return UNKNOWN;
        }
    }

    public static String stringValue(LBStatus status) {
        return status == null ? null : status.name();
    }
}
