/*
 * Sends a request that moves one application process to a target state and turns the server's
 * reply into a LifecycleResult. doUpdate checks its inputs, builds an UpdateProcess request with a
 * CSRF token fetched through the given client, runs it, and passes the HTTP response to the
 * inherited buildResult. buildResult then calls back into processJsonResponse for a 200 body and
 * into isStart to pick the code for unexpected statuses. The checks and the request construction
 * sit in protected hooks so that subclasses can replace them.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.commons.rest.entity.ProcessStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ProcessStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetProcessState;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ProcessStatusResponseMetadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;
import com.sap.core.deploy.client.standalone.commons.status.LBStatus;
import com.sap.core.deploy.client.standalone.impl.requests.UpdateProcess;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class UpdateProcessStateClient extends UpdateStateClient {
	/**
	 * Per instance and keyed on the runtime class, so a subclass logs under its own class name.
	 */
	protected final Logger LOGGER = Logger.getLogger(this.getClass());

	protected TargetProcessState targetProcessState;
	protected String processId;

	public UpdateProcessStateClient(String account, String application, String processId, String host,
			TargetProcessState targetProcessState, String agentName, String agentVersion) {
		super(account, application, host, agentName, agentVersion);
		this.processId = processId;
		this.targetProcessState = targetProcessState;
	}

	@Override
	public LifecycleResult doUpdate(HttpClient client) throws Exception {
		// Both input checks return result code 1 without contacting the server.
		if (isApplicationNameInvalid()) {
			return new LifecycleResult(1, "Please specify application name.", null);
		}

		// A whitespace-only id such as "  " also counts as missing.
		if (processId == null || processId.trim().equals("")) {
			return new LifecycleResult(1, "Application process ID must not be null.", null);
		}

		logInfo(LOGGER, "Update state of process %s to %s", processId, targetProcessState.toString());
		// The CSRF token is fetched while the request object is built, so it is fetched before
		// executeRequest sends the update.
		UpdateProcess updateProcess = createUpdateProcessInstance(client);
		String operationName = getOperationName();
		return buildResult(updateProcess.executeRequest(), operationName);
	}

	protected boolean isApplicationNameInvalid() {
		return application == null || application.trim().equals("");
	}

	protected UpdateProcess createUpdateProcessInstance(HttpClient client) throws ClientProtocolException, IOException {
		return new UpdateProcess(account, application, processId, host, client, targetProcessState,
				getCsrfToken(client, host), agentName, agentVersion);
	}

	protected String getOperationName() {
		// For a target of STOPPED this gives "update process state to STOPPED", which buildResult
		// puts into its error message when reading the body fails.
		return String.format("update process state to %s", targetProcessState.getProcessState().name());
	}

	@Override
	protected LifecycleResult processJsonResponse(int code, String jsonString) {
		try {
			// The anonymous TypeToken subclass keeps the full generic type, so Gson deserializes
			// the metadata and entity into their own classes.
			Type responseType = new TypeToken<Response<ProcessStatusResponseMetadata, ProcessStateEntity>>() {
			}.getType();
			Response<ProcessStatusResponseMetadata, ProcessStateEntity> response = getResponseFromJson(
					jsonString, responseType);
			ProcessStateEntity processStateEntity = response.getEntity();

			// Only JsonParseException is caught below, so a state name that is not a Status
			// constant leaves this method as the IllegalArgumentException thrown by valueOf.
			LifecycleResult lifecycleResult = new LifecycleResult(code, Status.valueOf(processStateEntity
					.getProcessState().getProcessState()), processStateEntity.getProcessState().getMessage(), null);
			// The load balancer state is optional, and the LB status is set only when the server
			// sends one.
			if (null != processStateEntity.getProcessState().getLoadBalancerState()) {
				LBStatus lbStatus = LBStatus.fromString(processStateEntity.getProcessState().getLoadBalancerState());
				lifecycleResult.setLBStatus(lbStatus);
			}
			return lifecycleResult;
		} catch (JsonParseException e) {
			return new LifecycleResult(code, "Unable to parse json response from server.");
		}
	}

	@Override
	protected boolean isStart() {
		// True for every target except STOPPED, so an unlisted HTTP status gives code 4 for those
		// targets and code 5 for STOPPED.
		return ProcessStateEnum.STOPPED != targetProcessState.getProcessState();
	}
}
