/*
 * Describes the target for a single process as one of three separate values: an action, a process
 * state or a load balancer state. Each one-argument constructor fills exactly one of them and
 * leaves the other two null, so the other two getters return null. The no-argument constructor
 * leaves all three null.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.entity.enumerations.ActionStateEnum;
import com.sap.core.deploy.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.commons.rest.entity.enumerations.ProcessStateEnum;

public class TargetProcessState {

	private ActionStateEnum action;
	private ProcessStateEnum processState;
	private LoadBalancerStateEnum loadBalancerState;
	
	public TargetProcessState() {
	};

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
		// Unset fields print as "null", so a target built from a process state alone reads
		// "TargetProcessState [action=null, processState=..., loadBalancerState=null]".
		StringBuilder builder = new StringBuilder();
		builder.append("TargetProcessState [action=");
		builder.append(action);
		builder.append(", processState=");
		builder.append(processState);
		builder.append(", loadBalancerState=");
		builder.append(loadBalancerState);
		builder.append("]");
		return builder.toString();
	}
	
}
