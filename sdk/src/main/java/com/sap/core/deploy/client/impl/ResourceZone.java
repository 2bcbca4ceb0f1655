package com.sap.core.deploy.client.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class aggregates information on the number of process instances running on a resource zone of an
 * availability zone.
 */
public class ResourceZone {

    private final String name;
    private final List<String> processIds;

    public ResourceZone(final String name) {
        this.name = name;
        this.processIds = new ArrayList<String>();
    }

    public int getProcessCount() {
        return this.processIds.size();
    }

    /**
     * Duplicate ids are kept, so each occurrence counts in getProcessCount. A null list makes
     * addAll throw NullPointerException.
     */
    public void addProcesses(final List<String> processes) {
        this.processIds.addAll(processes);
    }

    @Override
    public String toString() {
        return new StringBuilder("ResourceZone [name=").append(name).append(", processes=").append(
            this.processIds).append("]").toString();
    }

}
