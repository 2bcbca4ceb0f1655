/*
 * Reads the state of one application process and turns the server reply into a StatusResult.
 * readState checks the inputs, builds the request through an overridable factory method, executes
 * it and passes the HTTP response to the inherited buildResult. On HTTP 200 buildResult calls back
 * into processJsonResponse, which parses the JSON and converts the process state name to a Status.
 * It also builds a single ApplicationProcessResource from the same reply and copies the load
 * balancer state. The processId given to the constructor is shared by validation, request
 * creation, parsing errors and logging.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.ApplicationProcessResource;
import com.sap.core.deploy.client.standalone.commons.rest.entity.ProcessStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ProcessStatusResponseMetadata;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Response;
import com.sap.core.deploy.client.standalone.commons.status.LBStatus;
import com.sap.core.deploy.client.standalone.impl.requests.ReadProcessState;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * A client to execute a read application process state request
 * 
 */
public class ReadProcessStateClient extends ReadStateClient {

	/**
	 * Built from getClass(), so a subclass instance logs under the subclass name rather than this
	 * class.
	 */
	protected Logger LOGGER = Logger.getLogger(getClass());
	protected String processId;

	public ReadProcessStateClient(String account, String application, String processId, String host, String agentName, String agentVersion) {
		super(account, application, host, agentName, agentVersion);
		this.processId = processId;
	}

	@Override
	public StatusResult readState(HttpClient httpClient) throws Exception {
		
		// The application name is checked first, through a hook that subclasses may override; a
		// blank process ID is rejected only after that check passes.
		if(isApplicationNameInvalid()){
			return new StatusResult(1, "Please specify application name.");
		}
		
		else if ( (processId == null) || (processId.trim().equals("")) ) {
			return new StatusResult(1, "Application process ID must not be null.");
		}
		
		ReadProcessState readProcessState = createReadProcessStateInstance(httpClient);
		logDebug(LOGGER, "Requesting state of application process [%s] and  host [%s].", processId, host);
		HttpResponse httpResponse = readProcessState.executeRequest();
		logDebug(LOGGER, "Response code %s received when requesting state of application porcess [%s]", httpResponse.getStatusLine().getStatusCode(), processId);
		// Passing the non-null processId makes a 404 reply read as "Application process not found"
		// followed by the server's error description.
		return buildResult(httpResponse,processId,"read process state");
	}
	
	/**
	 * Blank means null or only whitespace; subclasses that do not need an application name return
	 * false here.
	 */
	protected boolean isApplicationNameInvalid() {
		return ((application == null) || (application.trim().equals("")));
	}

	/**
	 * Creates the ReadProcessState instance
	 */
	protected ReadProcessState createReadProcessStateInstance(HttpClient httpClient) {
		return new ReadProcessState(account, application, processId, host, httpClient, null, agentName, agentVersion);
	}
	
	/**
	 * Processes the application process state returned by the server
	 */
	@Override
	protected StatusResult processJsonResponse(int code, String jsonString) {
		// Declared before the try so the parsed response and the raw status name stay usable after
		// parsing succeeds.
		Response<ProcessStatusResponseMetadata, ProcessStateEntity> response = null;  
		String statusStr = null; 
		Status status = null;
		Map<String, String> runtime = null;
		StatusResult statusResult = null;
		
		// A missing entity or process state, or an unknown status name, throws inside the try. The
		// exception is then logged and the result is a parse-error with code 1.
		try{
			 response = getResponse(jsonString);	
			 statusStr = response.getEntity().getProcessState().getProcessState();
			 logDebug(LOGGER, "Received %s status of application process [%s]", statusStr, processId);
			 status = getStatus(jsonString, statusStr);
		}catch (Exception e) {
			LOGGER.error("Unable to parse json response from server.", e);
			return new StatusResult(1,"Unable to parse json response from server.");
		}
		
		runtime = retrieveRuntime(response);
		
		// The code is 0 when reached from buildResult on HTTP 200; warning message, recommended
		// URL, URLs and aliases are left null for a process.
		statusResult = new StatusResult(code, status,null, null,null, null, null, runtime);
		
		ApplicationProcessResource applProcessResource = getApplicationProcessResourceFromProcessResponse(response, statusStr, runtime);
		
		statusResult.setApplicationProcesses(new ApplicationProcessResource[]{applProcessResource}); //always only one application process
		// Any load balancer state that is present is set on the result, not only a maintenance
		// state.
		String lbStatusStr = response.getEntity().getProcessState().getLoadBalancerState();
		if (lbStatusStr != null) {
			LBStatus lbStatus = LBStatus.fromString(lbStatusStr);
			statusResult.setLBStatus(lbStatus);
		}
		
		return statusResult;
	}

	private Response<ProcessStatusResponseMetadata, ProcessStateEntity> getResponse(String jsonString) {
		// The anonymous TypeToken subclass keeps both generic arguments at runtime, which a plain
		// class literal would lose to erasure.
		Type responseType = new TypeToken<Response<ProcessStatusResponseMetadata, ProcessStateEntity>>(){}.getType();
		return getResponseFromJson(jsonString, responseType);
	}
	
	private Status getStatus(String jsonString, String statusStr) {
		try {
			// The match is exact and case-sensitive: "STARTED" gives Status.STARTED, while
			// "started" throws. A null name throws NullPointerException, which is not rewrapped
			// here but is still caught by the caller's catch.
			return Status.valueOf(statusStr);
		} catch (IllegalArgumentException e) {
			// Rewraps the failure so the logged message carries the whole JSON reply and the
			// process ID.
			throw new IllegalArgumentException(String.format("Received status response [%s] for process [%s] does not contain valid status", jsonString, processId),e);
		}
	}

	private Map<String, String> retrieveRuntime(Response<ProcessStatusResponseMetadata, ProcessStateEntity> response) {
		Map<String, String> runtime = response.getMetadata().getRuntime();
		if( null != runtime){
			logDebug(LOGGER, "Available runtime meta data: %s", runtime.toString());
		}
		return runtime;
	}
	
	/**
	 * Every field is read from the already parsed response. The status is kept as the raw string,
	 * which has already passed Status.valueOf.
	 */
	private ApplicationProcessResource getApplicationProcessResourceFromProcessResponse(Response<ProcessStatusResponseMetadata, ProcessStateEntity> response,  String statusStr, Map<String, String> runtime) {
		ApplicationProcessResource applProcessResource = new ApplicationProcessResource();
		applProcessResource.setProcessId(response.getMetadata().getProcessId());
		applProcessResource.setLastStatusChange(response.getMetadata().getLastStatusChange());
		applProcessResource.setLbStatus(response.getEntity().getProcessState().getLoadBalancerState());
		applProcessResource.setMessage(response.getEntity().getProcessState().getMessage());
		applProcessResource.setTenant(response.getEntity().getProcessState().getTenant());
		applProcessResource.setAvailabilityZone(response.getEntity().getProcessState().getAvailabilityZone());
		applProcessResource.setResourceZone(response.getEntity().getProcessState().getResourceZone());
		applProcessResource.setIaasProvider(response.getEntity().getProcessState().getIaasProvider());
		applProcessResource.setJvmVersion(response.getEntity().getProcessState().getJvmVersion());
		applProcessResource.setComputeUnitSize(response.getEntity().getProcessState().getComputeUnitSize());
		
		applProcessResource.setRuntime(runtime);
		applProcessResource.setStatus(statusStr);
		
		return applProcessResource;
	}

}
