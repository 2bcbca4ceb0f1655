/*
 * Describes the application state a caller asks for: application state, load-balancer state,
 * tenant, a process minimum and a replaceProcesses string. The constructors chain down to the
 * three-argument one. The boolean forms always ask for STARTED and set load-balancer DISABLED only
 * when startDisabled is true. There are no setters, so values are fixed once constructed.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ApplicationStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.LoadBalancerStateEnum;

public class TargetApplicationState {

	private ApplicationStateEnum applicationState;
	private LoadBalancerStateEnum loadBalancerState;
	private String tenant;
	/**
	 * These defaults, 0 and "", stay unless the four-argument constructor is used.
	 */
	private int minProcesses = 0;
	private String replaceProcesses = "";

	/**
	 * Leaves both enums and the tenant null.
	 */
	public TargetApplicationState() {
	}

	public TargetApplicationState(boolean startDisabled, String tenant) {
		// For example, startDisabled true gives STARTED with DISABLED; false gives STARTED with a
		// null load-balancer state from the chained constructor.
		this(ApplicationStateEnum.STARTED, tenant);

		if (startDisabled) {
			loadBalancerState = LoadBalancerStateEnum.DISABLED;
		}

	}

	public TargetApplicationState(boolean startDisabled, String tenant, int minProcesses, String replaceProcesses) {
		this(ApplicationStateEnum.STARTED, tenant);

		if (startDisabled) {
			loadBalancerState = LoadBalancerStateEnum.DISABLED;
		}

		// These are set after the chained call, so they replace the field defaults.
		this.minProcesses = minProcesses;
		this.replaceProcesses = replaceProcesses;
	}

	public TargetApplicationState(ApplicationStateEnum applicationState, String tenant) {
		// The load-balancer state is passed as null.
		this(applicationState, null, tenant);
	}

	public TargetApplicationState(ApplicationStateEnum applicationState, LoadBalancerStateEnum loadBalancerState,
			String tenant) {
		this.applicationState = applicationState;
		this.loadBalancerState = loadBalancerState;
		this.tenant = tenant;
	}

	public ApplicationStateEnum getApplicationState() {
		return applicationState;
	}

	public LoadBalancerStateEnum getLoadBalancerState() {
		return loadBalancerState;
	}

	public String getTenant() {
		return tenant;
	}
	
	public int getMinProcesses(){
		return this.minProcesses;
	}
	
	public String getReplaceProcesses(){
		return this.replaceProcesses;
	}

	@Override
	public String toString() {
		return "TargetApplicationState [applicationState=" + applicationState + ", loadBalancerState="
				+ loadBalancerState + ", tenant=" + tenant + ", minProcesses=" + minProcesses
				+ ", replaceProcesses=" + replaceProcesses + "]";
	}

}
