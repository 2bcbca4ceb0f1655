/*
 * Carries the reported state of one process: its process and load balancer states, tenant, update
 * time, a message, and where and on what it runs (zones, IaaS provider, JVM version and compute
 * unit size). Values are strings or a nullable Long, stored as given, and tenant is the one field
 * whose setter filters its input.
 */
package com.sap.core.deploy.commons.rest.entity;

public class ProcessState {

	private String processState;
	private String loadBalancerState;
	private String tenant;
	private Long updatedAt;
	private String message;
	private String availabilityZone;
	private String resourceZone;
	private String iaasProvider;
	private String jvmVersion;
	private String computeUnitSize;

	public ProcessState() {
		// nop
	}

	/**
	 * Routes tenant through setTenant, so a null or empty tenant leaves the field null, and stores
	 * the vmSize argument as computeUnitSize, the name that its getter and setter use.
	 */
	public ProcessState(String processState, String loadBalancerState,
			String tenant, Long updatedAt, String message,
			String availabilityZone, String resourceZone, String iaasProvider,
			String jvmVersion, String vmSize) {
		this.processState = processState;
		this.loadBalancerState = loadBalancerState;
		setTenant(tenant);
		this.updatedAt = updatedAt;
		this.message = message;
		this.availabilityZone = availabilityZone;
		this.resourceZone = resourceZone;
		this.iaasProvider = iaasProvider;
		this.jvmVersion = jvmVersion;
		this.computeUnitSize = vmSize;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProcessState() {
		return this.processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getTenant() {
		return this.tenant;
	}

	/**
	 * Ignores null and empty input and keeps the current value, so once set, the tenant can't be
	 * cleared through this setter; setTenant("") after setTenant("t1") still leaves "t1".
	 */
	public void setTenant(String tenant) {
		if (!(tenant == null || tenant.isEmpty())) {
			this.tenant = tenant;
		}
	}

	public String getLoadBalancerState() {
		return this.loadBalancerState;
	}

	public void setLoadBalancerState(String loadBalancerState) {
		this.loadBalancerState = loadBalancerState;
	}

	public Long getUpdatedAt() {
		return this.updatedAt;
	}

	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getAvailabilityZone() {
		return this.availabilityZone;
	}

	public void setAvailabilityZone(String availabilityZone) {
		this.availabilityZone = availabilityZone;
	}

	public String getResourceZone() {
		return this.resourceZone;
	}

	public void setResourceZone(String resourceZone) {
		this.resourceZone = resourceZone;
	}

	public String getComputeUnitSize() {
		return this.computeUnitSize;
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
