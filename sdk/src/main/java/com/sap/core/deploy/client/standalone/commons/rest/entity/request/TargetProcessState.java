/*
 * Describes the target for a process as one of three things: an action, a process state or a
 * load-balancer state. Each one-argument constructor sets exactly one of them and leaves the other
 * two null. With no setters, the choice is fixed at construction, and toString prints all three.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ActionStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ProcessStateEnum;

public class TargetProcessState {

	private ActionStateEnum action;
	private ProcessStateEnum processState;
	private LoadBalancerStateEnum loadBalancerState;

	/**
	 * All three fields stay null.
	 */
	public TargetProcessState() {
	}

	/**
	 * Only action is set; processState and loadBalancerState stay null.
	 */
	public TargetProcessState(ActionStateEnum action) {
		this.action = action;
	}

	public TargetProcessState(ProcessStateEnum processState) {
		this.processState = processState;
	}

	public TargetProcessState(LoadBalancerStateEnum loadBalancerState) {
		this.loadBalancerState = loadBalancerState;
	}

	public ActionStateEnum getAction() {
		return action;
	}

	public ProcessStateEnum getProcessState() {
		return processState;
	}

	public LoadBalancerStateEnum getLoadBalancerState() {
		return loadBalancerState;
	}

	@Override
	public String toString() {
		return "TargetProcessState [action=" + action + ", processState=" + processState + ", loadBalancerState="
				+ loadBalancerState + "]";
	}
}
