/*
 * Pairs an application state with a load balancer state as strings; the two-argument constructor
 * sets both, and the no-argument one leaves both null.
 */
package com.sap.core.deploy.commons.rest.entity;

public class State {

	private String applicationState;
	private String loadBalancerState;

	public State() {
		// nop
	}

	public State(String applicationState, String loadBalancerState) {
		this.applicationState = applicationState;
		this.loadBalancerState = loadBalancerState;
	}

	public String getApplicationState() {
		return applicationState;
	}

	public String getLoadBalancerState() {
		return loadBalancerState;
	}
}
