/*
 * Describes the state an application should be brought to: application state, load balancer state,
 * tenant, and optionally a process count and a replaceProcesses value. The convenience
 * constructors chain to the three-argument one, and the boolean forms always target STARTED.
 * Values are fixed at construction, since there are no setters.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.entity.enumerations.ApplicationStateEnum;
import com.sap.core.deploy.commons.rest.entity.enumerations.LoadBalancerStateEnum;

public class TargetApplicationState {
	
	private ApplicationStateEnum applicationState;
	private LoadBalancerStateEnum loadBalancerState;
	private String tenant;
	
	/**
	 * These defaults hold unless the four-argument boolean constructor overrides them: 0 processes
	 * and an empty replaceProcesses string. The no-argument constructor also leaves both states
	 * and the tenant null.
	 */
	private int minProcesses=0;
	private String replaceProcesses="";
	
	public TargetApplicationState(){
	};
	
	public TargetApplicationState(boolean disabled, String tenant){
		this(ApplicationStateEnum.STARTED, tenant);
		// When disabled is false, the load balancer state stays null from the chained constructor.
		// For example, new TargetApplicationState(true, "t") gives STARTED, DISABLED, tenant "t",
		// 0 and "".
		if (disabled) {
			loadBalancerState = LoadBalancerStateEnum.DISABLED;
		}
	};
	
	public TargetApplicationState(boolean disabled, String tenant, int minProcesses, String replaceProcesses){
		this(ApplicationStateEnum.STARTED, tenant);
		if (disabled) {
			loadBalancerState = LoadBalancerStateEnum.DISABLED;
		}
		// These are assigned after chaining because the chained constructors leave the defaults in
		// place.
		this.minProcesses = minProcesses;
		this.replaceProcesses = replaceProcesses;
	};
	
	public TargetApplicationState(ApplicationStateEnum applicationState, String tenant) {
		this(applicationState, null, tenant);
	}
	
	public TargetApplicationState(ApplicationStateEnum applicationState, LoadBalancerStateEnum loadBalancerState, String tenant) {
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
	
	public int getMinProcesses() {
		return minProcesses;
	}
	
	public String getReplaceProcesses() {
		return replaceProcesses;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TargetApplicationState [applicationState=");
		builder.append(applicationState);
		builder.append(", loadBalancerState=");
		builder.append(loadBalancerState);
		builder.append(", tenant=");
		builder.append(tenant);
		builder.append(", minProcesses=");
		builder.append(minProcesses);
		builder.append(", replaceProcesses=");
		builder.append(replaceProcesses);
		builder.append("]");
		return builder.toString();
	}

	
}
