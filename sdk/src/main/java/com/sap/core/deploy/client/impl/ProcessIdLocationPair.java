/*
 * Pairs a process ID with the location it runs in, as set once in the constructor and read back
 * through the getters and toString.
 */
package com.sap.core.deploy.client.impl;

public class ProcessIdLocationPair {

    private final String processId;
    /**
     * The reference is final, but RollingUpdateContext.addRunningProcess still replaces null zones
     * in this ProcessLocation with empty strings in place.
     */
    private final ProcessLocation location;

    public ProcessIdLocationPair(final String processId, final ProcessLocation location) {
        this.processId = processId;
        this.location = location;
    }

    public String getProcessId() {
        return this.processId;
    }

    public ProcessLocation getLocation() {
        return this.location;
    }

    @Override
    public String toString() {
        return new StringBuilder("ProcessIdLocationPair [processId=").append(this.processId).append(", location=")
                .append(this.location).append("]").toString();
    }
}
