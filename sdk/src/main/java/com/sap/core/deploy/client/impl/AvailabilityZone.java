/*
 * Groups lists of process ids by resource zone name within one availability zone and reports zone
 * and process counts. Each call to addResourceZoneProccess appends to a ResourceZone that is
 * created the first time its name is seen, and the count methods go over every stored zone.
 */
package com.sap.core.deploy.client.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class aggregates information on the number of process instances running in each resource zone of an
 * availability zone.
 */
public class AvailabilityZone {

    private final String name;
    private final Map<String, ResourceZone> resourceZones;

    public AvailabilityZone(final String name) {
        this.name = name;
        this.resourceZones = new HashMap<String, ResourceZone>();
    }

    /**
     * An empty list still registers the zone: adding rz1 with [] and rz2 with [p1, p2] gives 2
     * zones, 1 zone with processes and 2 processes.
     */
    public void addResourceZoneProccess(final String resourceZoneName, final List<String> processes) {
        if (!this.resourceZones.containsKey(resourceZoneName)) {
            this.resourceZones.put(resourceZoneName, new ResourceZone(resourceZoneName));
        }
        // Repeated ids are appended again, so each copy is counted.
        this.resourceZones.get(resourceZoneName).addProcesses(processes);
    }

    public int getResourceZoneCount() {
        return this.resourceZones.size();
    }

    public int getResourceZoneCountWithProcesses() {
        int resourceZoneCount = 0;
        for (ResourceZone rz : this.resourceZones.values()) {
            if (rz.getProcessCount() > 0) {
                resourceZoneCount++;
            }
        }

        return resourceZoneCount;
    }

    public int getProcessCount() {
        int count = 0;
        for (ResourceZone rz : this.resourceZones.values()) {
            count += rz.getProcessCount();
        }

        return count;
    }

    @Override
    public String toString() {
        return new StringBuilder("AvailabilityZone [name=").append(name).append(", resourceZones=").append(
            this.resourceZones).append("]").toString();
    }
}
