package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ApplicationStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetApplicationState;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.StatusResponseMetadata;
import com.sap.core.deploy.client.standalone.commons.status.LBStatus;
import com.sap.core.deploy.client.standalone.impl.requests.UpdateApplicationState;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * A client to execute an application state update request
 * 
 */
public class UpdateApplicationStateClient extends UpdateStateClient {

	/**
	 * Formatted with the target state's enum name, e.g. STARTED gives "update application state to
	 * STARTED".
	 */
	public static final String UPDATE_APPLICATION_STATE_OPERATION_NAME = "update application state to %s";
	static final String UNABLE_TO_PARSE_RESPONSE_FROM_SERVER = "Unable to parse response from server";
	private static final Logger LOGGER = Logger.getLogger(UpdateApplicationStateClient.class);
	
	protected TargetApplicationState targetAppState;

	public UpdateApplicationStateClient(String account, String application,
			String host, TargetApplicationState targetAppState, String agentName, String agentVersion) {
		super(account, application, host,agentName,agentVersion);
		this.targetAppState = targetAppState;
	}


	
	/**
	 * Executes an update application state request
	 * @param httpClient, client used for executing the update request
	 * @throws Exception
	 * @return a LifecycleResult an instance based on the given arguments
	 */
	@Override
	public LifecycleResult doUpdate(HttpClient httpClient) throws Exception {
		// The name is checked before logging and before the token request, so invalid input causes
		// no network call.
		if ( (application == null) || (application.trim().equals("")) ) {
			return new LifecycleResult(1, "Please specify application name.",null);
		} 

		logOperationStart();
		// A CSRF token is fetched with the same client before the update is sent.
		UpdateApplicationState updateApplication = new UpdateApplicationState(account, application, host, httpClient, targetAppState, getCsrfToken(httpClient,host), agentName, agentVersion);
		HttpResponse response = updateApplication.executeRequest();
		return buildResult(response,getOperationName());
	}

	/**
	 * Processes the json response 
	 * @param code, the status of response
	 * @param jsonString, the received response from server
	 * @return a LifecycleResult object accordingly filled
	 */
	@Override
	protected LifecycleResult processJsonResponse(int code, String jsonString) {
		try{
			// The anonymous TypeToken subclass keeps the nested generic types that Gson needs to
			// build metadata and entity.
			Type responseType = new TypeToken<Response<StatusResponseMetadata, ApplicationStateEntity>>(){}.getType();
			Response<StatusResponseMetadata, ApplicationStateEntity> response = getResponseFromJson(jsonString, responseType);
			ApplicationStateEntity appStateEntity = response.getEntity();
			StatusResponseMetadata metadata = response.getMetadata();
			// Only JsonParseException is caught below. A state string that is not a Status
			// constant name throws IllegalArgumentException to the caller.
			LifecycleResult lifecycleResult = new LifecycleResult(code,  Status.valueOf(appStateEntity.getApplicationState()), appStateEntity.getWarningMessage(), null);
			
			// Any load balancer state is recorded. The maintenance application is added only for
			// IN_MAINTENANCE.
			if(null != appStateEntity.getLoadBalancerState()) {
				LBStatus lbStatus = LBStatus.fromString(appStateEntity.getLoadBalancerState());
				lifecycleResult.setLBStatus(lbStatus);
				if(lbStatus == LBStatus.IN_MAINTENANCE){
					lifecycleResult.setMaintenanceApplication(metadata.getMaintenanceApplication());
				}
			}
			// The downtime application is set only when the server sends one.
			if(null != metadata.getDowntimeApplication()){
				lifecycleResult.setDowntimeApplication(metadata.getDowntimeApplication());
			}
			
			return lifecycleResult;
		} catch(JsonParseException e) {
			return new LifecycleResult(code, "Unable to parse json response from server.");
		}
	}
	
	/**
	 * Checks whether the client is a start application state operation
	 * 
	 * @return true if the client is a start component operation and false
	 *         otherwise
	 */
	@Override
	protected boolean isStart() {
		// True only for a STARTED target. This dereferences targetAppState, so it must be
		// non-null.
		return (ApplicationStateEnum.STARTED == targetAppState
				.getApplicationState());
	}
	
	/**
	 * gets the name of this operation that is created depending on the target application state
	 * @return the operation name
	 */
	protected String getOperationName() {
		// name() gives the exact enum constant, which keeps operation names stable for logging and
		// error messages.
		String targetStateName = targetAppState.getApplicationState().name();
		return String.format(UpdateApplicationStateClient.UPDATE_APPLICATION_STATE_OPERATION_NAME, targetStateName) ;
	}
	
	/**
	 *  Logs the account, the application and the target application state
	 */
	protected void logOperationStart() {
		String targetStateName = targetAppState.getApplicationState().name();
		logInfo(LOGGER, "Update application state of application %s/%s to %s", account, application, targetStateName);
	}
}
