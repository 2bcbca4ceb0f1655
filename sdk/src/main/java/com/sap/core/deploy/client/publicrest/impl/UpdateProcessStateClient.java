/*
 * Requests a change of one application process's state and turns the server reply into a
 * LifecycleResult. doUpdate checks the application name and process ID, builds an UpdateProcess
 * request with a freshly fetched CSRF token, executes it and passes the HTTP response to the
 * inherited buildResult. For a 200 reply, buildResult calls back into processJsonResponse here,
 * which reads the state, message and optional load balancer state from the JSON body. Subclasses
 * can swap the request type and the name check through the two protected hooks.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.impl.requests.UpdateProcess;
import com.sap.core.deploy.commons.rest.entity.ProcessStateEntity;
import com.sap.core.deploy.commons.rest.entity.enumerations.ProcessStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.TargetProcessState;
import com.sap.core.deploy.commons.rest.entity.response.ProcessStatusResponseMetadata;
import com.sap.core.deploy.commons.rest.entity.response.Response;
import com.sap.core.deploy.commons.status.LBStatus;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class UpdateProcessStateClient extends UpdateStateClient {

	/**
	 * Logger named after the runtime class, so a subclass instance logs under its own class name.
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
	public LifecycleResult doUpdate(HttpClient httpClient) throws Exception {

		// Validation failures return code 1 before any network call; the name check is a hook that
		// the shortcut subclass turns off.
		if (isApplicationNameInvalid()) {
			return new LifecycleResult(1, "Please specify application name.", null);
		}

		// A process ID made only of whitespace counts as missing, the same as null.
		if (processId == null || processId.trim().equals("")) {
			return new LifecycleResult(1, "Application process ID must not be null.",
					null);
		}

		logInfo(LOGGER, "Update state of process %s to %s", processId, targetProcessState.toString());
		UpdateProcess updateProcess = createUpdateProcessInstance(httpClient);
		String operationName = getOperationName();

		// The operation name is used only in the error and log text that the base class builds.
		return buildResult(updateProcess.executeRequest(), operationName);
	}

	@Override
	protected boolean isStart() {
		// Any target other than STOPPED counts as a start, which decides in the base class whether
		// an unlisted HTTP status maps to code 4 (start) or 5 (stop).
		if (ProcessStateEnum.STOPPED != targetProcessState.getProcessState()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if application name is null or empty string.
	 * 
	 * @return true if application name is null or empty string.
	 */
	protected boolean isApplicationNameInvalid() {
		if (application == null || application.trim().equals("")) {
			return true;
		}
		return false;
	}

	protected UpdateProcess createUpdateProcessInstance(HttpClient httpClient)
			throws ClientProtocolException, IOException {

		return new UpdateProcess(account, application, processId, host, httpClient, targetProcessState,
				getCsrfToken(httpClient, host), agentName, agentVersion);
	}

	protected String getOperationName() {

		return String.format("update process state to %s", this.targetProcessState.getProcessState().name());
	}

	@Override
	protected LifecycleResult processJsonResponse(int code, String jsonString) {

		try {
			// The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson can
			// build the nested metadata and entity types.
			Type responseType = new TypeToken<Response<ProcessStatusResponseMetadata, ProcessStateEntity>>() {
			}.getType();
			Response<ProcessStatusResponseMetadata, ProcessStateEntity> jsonObject = getResponseFromJson(jsonString,
					responseType);
			ProcessStateEntity psStatus = jsonObject.getEntity();

			LifecycleResult result = new LifecycleResult(code,
					Status.valueOf(psStatus.getProcessState().getProcessState()),
					psStatus.getProcessState().getMessage(), null);

			if (psStatus.getProcessState().getLoadBalancerState() != null) {
				LBStatus lbStatus = LBStatus.fromString(psStatus.getProcessState().getLoadBalancerState());
				result.setLBStatus(lbStatus);
			}

			return result;
		} catch (JsonParseException e) {
			// A malformed body keeps the code derived from the HTTP status, so a 200 reply with
			// bad JSON yields code 0 with this message.
			return new LifecycleResult(code, "Unable to parse json response from server.");
		}
	}
}
