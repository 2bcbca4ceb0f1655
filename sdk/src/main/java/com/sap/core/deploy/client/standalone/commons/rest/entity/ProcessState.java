/*
 * Holds a snapshot of a process's runtime status, mostly as string fields. The fields are filled
 * through the all-argument constructor or through individual setters. Each field is a plain
 * get/set pair except tenant, whose setter ignores null or empty values, so an existing tenant is
 * never cleared. The constructor routes tenant through that setter, so passing null or empty there
 * leaves tenant null.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public class ProcessState {

    private String processState;
    private String loadBalancerState;
    private String tenant;
    /**
     * Boxed Long, so a missing update time stays null instead of defaulting to 0.
     */
    private Long updatedAt;
    private String message;
    private String availabilityZone;
    private String resourceZone;
    private String iaasProvider;
    private String jvmVersion;
    private String computeUnitSize;

    public ProcessState() {
    }

    /**
     * Argument order matters because most parameters are Strings: swapping two of them still
     * compiles but stores the values in the wrong fields.
     */
    public ProcessState(String processState, String loadBalancerState, String tenant, Long updatedAt, String message, String availabilityZone, String resourceZone, String iaasProvider, String jvmVersion, String computeUnitSize) {
        this.processState = processState;
        this.loadBalancerState = loadBalancerState;
        // Uses setTenant rather than direct assignment so the empty-value filter applies here too;
        // for example, passing "" leaves tenant null.
        setTenant(tenant);
        this.updatedAt = updatedAt;
        this.message = message;
        this.availabilityZone = availabilityZone;
        this.resourceZone = resourceZone;
        this.iaasProvider = iaasProvider;
        this.jvmVersion = jvmVersion;
        this.computeUnitSize = computeUnitSize;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public String getTenant() {
        return tenant;
    }

    /**
     * Once tenant holds a non-empty value, only another non-empty value can replace it;
     * setTenant(null) and setTenant("") are silently ignored.
     */
    public void setTenant(String tenant) {
        if (tenant != null && !tenant.isEmpty()) {
            this.tenant = tenant;
        }
    }

    public String getLoadBalancerState() {
        return loadBalancerState;
    }

    public void setLoadBalancerState(String loadBalancerState) {
        this.loadBalancerState = loadBalancerState;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAvailabilityZone() {
        return availabilityZone;
    }

    public void setAvailabilityZone(String availabilityZone) {
        this.availabilityZone = availabilityZone;
    }

    public String getResourceZone() {
        return resourceZone;
    }

    public void setResourceZone(String resourceZone) {
        this.resourceZone = resourceZone;
    }

    public String getComputeUnitSize() {
        return computeUnitSize;
    }

    public void setComputeUnitSize(String computeUnitSize) {
        this.computeUnitSize = computeUnitSize;
    }

    public String getIaasProvider() {
        return iaasProvider;
    }

    public void setIaasProvider(String iaasProvider) {
        this.iaasProvider = iaasProvider;
    }

    public String getJvmVersion() {
        return jvmVersion;
    }

    public void setJvmVersion(String jvmVersion) {
        this.jvmVersion = jvmVersion;
    }
}
