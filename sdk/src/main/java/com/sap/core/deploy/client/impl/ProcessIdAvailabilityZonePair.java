/*
 * Mutable value holder pairing a process id string with an availability zone string; both are set
 * by the constructor and can be replaced later through the setters.
 */
package com.sap.core.deploy.client.impl;

/**
 * Each process id with its associated availability zone
 */
public class ProcessIdAvailabilityZonePair {

	private String processId;
	private String availabilityZone;

	/**
	 * Stores both arguments as given, without null or format checks, so either getter can return
	 * null.
	 */
	public ProcessIdAvailabilityZonePair(String processId, String availabilityZone) {
		this.processId = processId;
		this.availabilityZone = availabilityZone;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getAvailabilityZone() {
		return availabilityZone;
	}

	public void setAvailabilityZone(String availabilityZone) {
		this.availabilityZone = availabilityZone;
	}

}
