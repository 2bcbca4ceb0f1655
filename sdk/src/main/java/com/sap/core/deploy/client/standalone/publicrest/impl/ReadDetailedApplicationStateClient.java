package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.StatusResponseMetadata;
import com.sap.core.deploy.client.standalone.commons.status.LBStatus;
import com.sap.core.deploy.client.standalone.impl.requests.ReadApplicationState;
import com.sap.core.deploy.client.standalone.impl.requests.ReadDetailedApplicationState;

import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * A client to execute a read detailed application state request.
 * 
 */
public class ReadDetailedApplicationStateClient extends ReadApplicationStateClient {
	
	/**
	 * Static logger used by every method in this class for its error and debug output.
	 */
	protected static Logger LOGGER = Logger.getLogger(ReadDetailedApplicationStateClient.class); 
	
	public ReadDetailedApplicationStateClient(String account, String application, String host, String agentName, String agentVersion) {
		super(account, application, host, agentName, agentVersion);
	}

	/**
	 * Creates the ReadApplicationState request
	 */
	@Override
	protected ReadApplicationState createReadApplicationState(HttpClient httpClient) {
		// Overriding this hook makes the inherited read flow send the detailed request type, with
		// the same account, application, host and agent values.
		return new ReadDetailedApplicationState(account, application, host, httpClient, null, agentName, agentVersion);
	}
	
	/**
	 * Processes the application state based on the received response 
	 * @param code, response status code
	 * @param jsonString, the json string response if received
	 * @return a StatusResult instance based on the given parameters
	 */
	public StatusResult processResponse(int code,String jsonString) {
		// Public entry point that passes the given code and body straight to processJsonResponse,
		// without any HTTP status branching.
		return processJsonResponse(code, jsonString );
	}
	
	
	/**
	 * Processes the application state based on the received response 
	 * @param code, response status code
	 * @param jsonString, the json string response if received
	 * @return a StatusResult instance based on the given parameters
	 */
	@Override
	protected StatusResult processJsonResponse(int code, String jsonString) {
		ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> responseEntity  = null; 
		 Status status = null;  
		 String [] urls = null;  
		 String aliases = null;  
		 String recommendedUrl = null;
		 Map<String, String> runtime = null;
		 StatusResult statusResult = null;
		 String warningMessage = null;
		
		// Parsing, status mapping and the warning read share one try. Any failure here, such as
		// malformed JSON, an unknown status or a missing entity, is logged and returned as a
		// parse-error result carrying the given code, so nothing is thrown.
		try{
			responseEntity = getResponse(jsonString);
			status = getStatus(responseEntity,jsonString);
			warningMessage = responseEntity.getEntity().getWarningMessage();
		}catch (Exception e) {
			LOGGER.error("Exception while getting application state from json response: " + jsonString, e);
			return new StatusResult(code,"Unable to parse json response from server.");
		}
		
		// These reads are outside the try and rely on getResponse having returned a non-null
		// entity and metadata.
		urls = responseEntity.getEntity().getUrls();
		aliases = responseEntity.getMetadata().getAliases();
		
		recommendedUrl = getRecommendedUrl(urls);
		
		// A STARTED component without a usable URL gets result code 3 in place of the given code,
		// and carries no URLs or runtime data.
		if( (status == Status.STARTED) && ( (recommendedUrl == null) || (recommendedUrl.isEmpty()) ) ){
			return new StatusResult(3, status,"Component is started but the URL for access cannot be obtained.",null,null, null,null);
		}
		
		logDebug(LOGGER, "Recommended URL calculated as: %s", recommendedUrl);
		logDebug(LOGGER, "Available URLs calculated as: %s", (urls != null ? Arrays.asList(urls) : "urls are null"));
		logDebug(LOGGER, "Available aliases calculated as: %s", aliases);
		
		runtime = retrieveRuntime(responseEntity);
		// The null check comes after the URL check and debug logging, so those still see null. The
		// result always receives a non-null array.
		if(null == urls){
			urls = new String[0];
		}
		// Aliases arrive as one string and are wrapped in a one-element array. A null alias gives
		// {null}.
		statusResult = new StatusResult(code, status,warningMessage, null,recommendedUrl, urls, new String[]{aliases}, runtime);
		
		String lbStatusStr = responseEntity.getEntity().getLoadBalancerState();
		// LB status and maintenance application are set only for IN_MAINTENANCE. Any other load
		// balancer state leaves them unset on the result.
		if (lbStatusStr != null) {
			LBStatus lbStatus = LBStatus.fromString(lbStatusStr);
			if (lbStatus == LBStatus.IN_MAINTENANCE) {
				String maintenanceApplication = responseEntity.getMetadata().getMaintenanceApplication();
				statusResult.setLBStatus(lbStatus);
				statusResult.setMaintenanceApplication(maintenanceApplication);
			}
		}
		// Downtime application and processes are always copied, even when null.
		statusResult.setDowntimeApplication(responseEntity.getMetadata().getDowntimeApplication());
		statusResult.setApplicationProcesses(responseEntity.getEntity().getProcesses());
		return statusResult;
	}
	
	/**
	 * Returns the recommended url to be used for application access
	 */
	protected String getRecommendedUrl(String[] urls) {
		//i.e. return first application url
		String recommendedUrl = null;
		// Returns the first URL, e.g. {"u1","u2"} gives "u1". A null or empty array gives null.
		if( (null != urls) && (urls.length >= 1) ){
			recommendedUrl = urls[0];
		}
		return recommendedUrl;
	}


	/**
	 * Returns the runtime map as received, which may be null. It is logged only when present.
	 */
	private Map<String, String> retrieveRuntime(ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> response){
		Map<String, String> runtime = response.getMetadata().getRuntime();
		if( null != runtime){
			logDebug(LOGGER, "Available runtime meta data: %s", runtime.toString());
		}
		return runtime;
	}
	
}
