/*
 * Changes only the load balancer state of one application process, to ENABLED or DISABLED, through
 * the inherited process-state update. doUpdate validates the request and returns code 1 without
 * any server call when a process state is set or when the load balancer state is anything else,
 * including null. Results built by the parent are then adjusted so that an HTTP 404 response
 * reports Status.NOT_FOUND.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetProcessState;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

public class EnableDisableProcessClient extends UpdateProcessStateShortcutClient {
	public static final String UPDATE_PROCESS_LB_STATE_MSG_TEMPLATE = "Update process load balancer state to %s";

	public EnableDisableProcessClient(String account, String processId, String host,
			TargetProcessState targetProcessState, String agentName, String agentVersion) {
		super(account, processId, host, targetProcessState, agentName, agentVersion);
	}

	@Override
	public LifecycleResult doUpdate(HttpClient httpClient) throws Exception {
		// A process state may not be sent together with a load balancer change.
		if (targetProcessState.getProcessState() != null) {
			LOGGER.error("Application state should not be set in request when enabling or disabling application "
					+ "process. Provided input: " + targetProcessState.toString());
			return new LifecycleResult(1, "Operation cannot be executed. Check client logs for details");
		}
		LoadBalancerStateEnum targetLoadBalancerState = targetProcessState.getLoadBalancerState();
		// Null fails this check too, because it equals neither constant.
		if (targetLoadBalancerState != LoadBalancerStateEnum.ENABLED
				&& targetLoadBalancerState != LoadBalancerStateEnum.DISABLED) {
			LOGGER.error("Invalid load balancer state " + targetLoadBalancerState
					+ " specified for enabling or disabling application process. " + "Provided input: "
					+ targetProcessState.toString());
			return new LifecycleResult(1, "Operation cannot be executed. Check client logs for details");
		}

		// Both checks have passed here, so the request carries only ENABLED or DISABLED.
		return super.doUpdate(httpClient);
	}

	@Override
	protected boolean isStart() {
		return false;
	}

	@Override
	protected String getOperationName() {
		// For example, ENABLED gives "Update process load balancer state to ENABLED".
		return String.format(UPDATE_PROCESS_LB_STATE_MSG_TEMPLATE, targetProcessState.getLoadBalancerState().name());
	}

	@Override
	protected LifecycleResult buildResult(HttpResponse response, String operationName) {
		LifecycleResult result = super.buildResult(response, operationName);
		return postProcessResult(response, result);
	}

	private LifecycleResult postProcessResult(HttpResponse response, LifecycleResult result) {
		int status = response.getStatusLine().getStatusCode();
		// Only a 404 changes the result: the code, message and stack trace are kept and the status
		// becomes NOT_FOUND. Every other status returns the parent's result unchanged.
		if (status == HttpStatus.SC_NOT_FOUND) {
			return new LifecycleResult(result.getCode(), Status.NOT_FOUND, result.getMessage(), result.getStackTrace());
		}

		return result;
	}

}
