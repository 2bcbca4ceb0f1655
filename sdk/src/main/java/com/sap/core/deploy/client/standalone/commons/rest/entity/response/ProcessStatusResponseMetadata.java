/*
 * Adds one process's status details to Metadata: a process id, a long lastStatusChange value and a
 * map of runtime string pairs.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.response;

import java.util.Map;

public class ProcessStatusResponseMetadata extends Metadata {

    private String processId;
    /**
     * Primitive, so it reads 0 until setLastStatusChange is called.
     */
    private long lastStatusChange;
    private Map<String, String> runtime;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public long getLastStatusChange() {
        return lastStatusChange;
    }

    public void setLastStatusChange(long lastStatusChange) {
        this.lastStatusChange = lastStatusChange;
    }

    public Map<String, String> getRuntime() {
        return runtime;
    }

    public void setRuntime(Map<String, String> runtime) {
        this.runtime = runtime;
    }
}
