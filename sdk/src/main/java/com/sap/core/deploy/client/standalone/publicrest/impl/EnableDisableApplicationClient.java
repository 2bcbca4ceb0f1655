/*
 * Changes only an application's load balancer state, to ENABLED or DISABLED, through the inherited
 * application-state update. doUpdate first rejects any request that also carries an application
 * state or that carries any other load balancer value, then runs the parent update, then
 * post-processes its result. When the parent result has status UNKNOWN, a
 * ReadBasicApplicationStateClient built with the same account, application, host and agent values
 * reads the current state over the same HttpClient, and that status replaces UNKNOWN.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.log.StringFormatLoggerWrapper;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetApplicationState;

import org.apache.http.client.HttpClient;

public class EnableDisableApplicationClient extends UpdateApplicationStateClient {
	public static final String UPDATE_APPLICATION_LB_STATE_OPERATION_NAME = "update application loadbalancer state to %s";
	private static final StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper
			.getLogger(EnableDisableApplicationClient.class);
	/**
	 * Created once in the constructor and used only to resolve an UNKNOWN status after the update.
	 */
	ReadBasicApplicationStateClient readBasicApplicationStateClient;

	public EnableDisableApplicationClient(String account, String application,
			String host, TargetApplicationState targetAppState,
			String agentName, String agentVersion) {
		super(account, application, host, targetAppState, agentName, agentVersion);
		this.readBasicApplicationStateClient = new ReadBasicApplicationStateClient(account,
				application, host, agentName, agentVersion);
	}

	@Override
	public LifecycleResult doUpdate(HttpClient httpClient) throws Exception {
		// An application state may not be combined with this operation, so this check returns code
		// 1 before any request is sent.
		if (targetAppState.getApplicationState() != null) {
			LOGGER.error(
					"Application state should not be set in request when enabling or disabling application. Provided input: %s",
					targetAppState.toString());
			return new LifecycleResult(1,
					"Operation cannot be executed. Check client logs for details");
		}

		LoadBalancerStateEnum targetLoadBalancerState = targetAppState
				.getLoadBalancerState();
		// A null load balancer state also fails here, since null equals neither constant.
		if (targetLoadBalancerState != LoadBalancerStateEnum.ENABLED
				&& targetLoadBalancerState != LoadBalancerStateEnum.DISABLED) {
			LOGGER.error(
					"Invalid load balancer state %s specified for enabling or disabling application. Provided input: %s",
					targetLoadBalancerState, targetAppState.toString());
			return new LifecycleResult(1,
					"Operation cannot be executed. Check client logs for details");
		}

		// Reached only after both checks pass; the same HttpClient is reused for the follow-up
		// state read.
		LifecycleResult result = super.doUpdate(httpClient);
		return postProcessResult(result, httpClient);
	}

	@Override
	protected boolean isStart() {
		return true;
	}

	@Override
	protected String getOperationName() {
		// For example, DISABLED yields "update application loadbalancer state to DISABLED".
		return String.format(UPDATE_APPLICATION_LB_STATE_OPERATION_NAME,
				targetAppState.getLoadBalancerState().name());
	}

	@Override
	protected void logOperationStart() {
		LOGGER.info("Update loadbalancer state of application %s/%s to %s",
				account, application, targetAppState.getLoadBalancerState()
						.name());
	}

	private LifecycleResult postProcessResult(LifecycleResult result,
			HttpClient httpClient) throws Exception {
		// Only an UNKNOWN status triggers the extra read. The new result keeps the original code
		// and message, takes the freshly read status and drops the stack trace, and any exception
		// from readState reaches the caller of doUpdate.
		if (result.getStatus() == Status.UNKNOWN) {
			int code = result.getCode();
			String message = result.getMessage();
			StatusResult applicationStatus = readBasicApplicationStateClient
					.readState(httpClient);
			Status applicationStatusAfterOperation = applicationStatus
					.getStatus();
			result = new LifecycleResult(code,
					applicationStatusAfterOperation, message, null);
		}

		return result;
	}
}
