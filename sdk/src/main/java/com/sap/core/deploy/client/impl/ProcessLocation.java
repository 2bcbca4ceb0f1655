package com.sap.core.deploy.client.impl;

/**
 * The availability zone and resource zone a process runs in. Equality and hash code come from the
 * two zones alone, so a location serves as a map key.
 */
public class ProcessLocation extends ProcessIdLocation {

    public ProcessLocation(final String availabilityZone, final String resourceZone) {
        super(null, availabilityZone, resourceZone);
    }
}
