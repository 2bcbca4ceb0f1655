/*
 * Extends Metadata with a process id, a last-status-change value and a runtime string map, each
 * read and written through a plain getter and setter.
 */
package com.sap.core.deploy.commons.rest.entity.response;

import java.util.Map;

public class ProcessStatusResponseMetadata extends Metadata {

    private String processId;
    /**
     * Being primitive, it reads 0 until set, while the other two fields read null.
     */
    private long lastStatusChange;
    private Map<String, String> runtime;

    /**
     * @return the processId
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * @param processId
     *            the processId to set
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * @return the lastStatusChange
     */
    public long getLastStatusChange() {
        return lastStatusChange;
    }

    /**
     * @param lastStatusChange
     *            the lastStatusChange to set
     */
    public void setLastStatusChange(long lastStatusChange) {
        this.lastStatusChange = lastStatusChange;
    }

    public Map<String, String> getRuntime() {
        return this.runtime;
    }

    /**
     * Stores the given map reference without copying it.
     */
    public void setRuntime(Map<String, String> runtime) {
        this.runtime = runtime;
    }

}
