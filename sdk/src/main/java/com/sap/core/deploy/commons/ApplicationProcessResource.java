/*
 * Holds the state of one application process as plain mutable fields, filled through setters and
 * read through getters. Four values (tenant, IaaS provider, JVM version and compute unit size)
 * have setters but no getters, so in this class only toString reads them.
 */
package com.sap.core.deploy.commons;

import java.util.Map;

/**
 * One process of an application, as the state of the application lists it.
 */
public class ApplicationProcessResource {

	private String processId;
	/**
	 * Defaults to 0 until set; as a primitive it cannot tell an unset value from a real zero.
	 */
	private long lastStatusChange;
	private String status;
	private String lbStatus;
	private String message;
	private String tenant;
	private String availabilityZone;
	private String resourceZone;
	private String iaasProvider;
	private String jvmVersion;
	private String computeUnitSize;
	/**
	 * The setter keeps the caller's map itself, not a copy, and getRuntime hands back that same
	 * instance, so a change made through either side is seen by both.
	 */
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLbStatus() {
		return lbStatus;
	}

	public void setLbStatus(String lbStatus) {
		this.lbStatus = lbStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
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

	public void setIaasProvider(String iaasProvider) {
		this.iaasProvider = iaasProvider;
	}

	public void setJvmVersion(String jvmVersion) {
		this.jvmVersion = jvmVersion;
	}

	public void setComputeUnitSize(String computeUnitSize) {
		this.computeUnitSize = computeUnitSize;
	}

	public Map<String, String> getRuntime() {
		return runtime;
	}

	public void setRuntime(Map<String, String> runtime) {
		this.runtime = runtime;
	}

	@Override
	public String toString() {
		// Leaves out message, lastStatusChange and runtime; null fields print as the text null.
		return "ApplicationProcessResource [processId=" + processId + ", status=" + status + ", lbStatus=" + lbStatus
				+ ", tenant=" + tenant + ", availabilityZone=" + availabilityZone + ", resourceZone=" + resourceZone
				+ ", iaasProvider=" + iaasProvider + ", jvmVersion=" + jvmVersion + ", computeUnitSize="
				+ computeUnitSize + "]";
	}
}
