/*
 * Holds a process id together with the availability zone and resource zone it runs in. equals and
 * hashCode compare only the two zone fields, so instances with different process ids but the same
 * zones are equal, and a hash set of them keeps one entry per zone pair.
 */
package com.sap.core.deploy.client.impl;

/**
 * A helper class for the <code>{@link #equals(Object)}</code> and <code>{@link #hashCode()}</code> operation,
 * which compare only the availability zone and the resource zone.
 */
public class ProcessIdLocation {

    /**
     * Left out of equals and hashCode, so changing it never affects equality or hashing.
     */
    private String processId;
    private String availabilityZone;
    private String resourceZone;

    public ProcessIdLocation(final String processId, final String availabilityZone, final String resourceZone) {
        this.processId = processId;
        this.availabilityZone = availabilityZone;
        this.resourceZone = resourceZone;
    }

    public String getProcessId() {
        return this.processId;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public String getAvailabilityZone() {
        return this.availabilityZone;
    }

    /**
     * Changing a zone while the instance is held in a hash set or used as a map key changes its
     * hash code, so later lookups for it can miss.
     */
    public void setAvailabilityZone(final String availabilityZone) {
        this.availabilityZone = availabilityZone;
    }

    public String getResourceZone() {
        return this.resourceZone;
    }

    public void setResourceZone(final String resourceZone) {
        this.resourceZone = resourceZone;
    }

    @Override
    public String toString() {
        return new StringBuilder("ProcessIdLocation [processId=").append(this.processId).append(
            ", availabilityZone=").append(this.availabilityZone).append(", resourceZone=").append(
            this.resourceZone).append("]").toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null zone hashes as 0, so with both zones null the result is 31 * (31 * 1 + 0) + 0 =
        // 961.
        result = prime * result + ((this.availabilityZone == null) ? 0 : this.availabilityZone.hashCode());
        result = prime * result + ((this.resourceZone == null) ? 0 : this.resourceZone.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This is an exact class check, so a subclass instance is never equal to a
        // ProcessIdLocation even when the zones match.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        ProcessIdLocation other = (ProcessIdLocation) obj;
        // Two null zones count as equal, which matches the 0 that hashCode uses for null.
        if (this.availabilityZone == null) {
            if (other.availabilityZone != null) {
                return false;
            }
        } else if (!this.availabilityZone.equals(other.availabilityZone)) {
            return false;
        }
        if (this.resourceZone == null) {
            if (other.resourceZone != null) {
                return false;
            }
        } else if (!this.resourceZone.equals(other.resourceZone)) {
            return false;
        }
        return true;
    }

}
