/*
 * Carries a snapshot of an application's state: a state string, a load balancer state string, its
 * URLs, its processes and a warning message. It has no setters, so values come only from the
 * constructors, and the getters return the stored arrays themselves.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.response;

import com.sap.core.deploy.client.standalone.commons.ApplicationProcessResource;

public class ApplicationStateEntity {

	private String applicationState;
	private String loadBalancerState;
	private String[] urls;
	private ApplicationProcessResource[] processes;
	private String warningMessage;

	public ApplicationStateEntity() {
	}

	public ApplicationStateEntity(String applicationState, String loadBalancerState, String[] urls, ApplicationProcessResource[] processes, String warningMessage) {
		this.applicationState = applicationState;
		this.loadBalancerState = loadBalancerState;
		this.urls = urls;
		this.processes = processes;
		this.warningMessage = warningMessage;
	}
	
	/**
	 * Sets only the state string; the URLs and processes stay null rather than empty arrays, so
	 * callers must check before iterating.
	 */
	public ApplicationStateEntity(String applicationState) {
		this.applicationState = applicationState;
	}
	
	public String getApplicationState() {
		return applicationState;
	}

	public String getLoadBalancerState() {
		return loadBalancerState;
	}

	public String[] getUrls() {
		return urls;
	}

	public ApplicationProcessResource[] getProcesses() {
		return processes;
	}

	public String getWarningMessage() {
		return warningMessage;
	}

}
