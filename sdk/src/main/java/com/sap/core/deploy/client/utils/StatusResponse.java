package com.sap.core.deploy.client.utils;

/**
 * This class is used to map error response to a list of values, including an optional stack trace
 *
 */
public class StatusResponse {
	
	private String text;	
	/**
	 * Filled only when the response reports an error; getStacktrace returns it.
	 */
	private String stack_trace; // stack trace when error
	private DeployOperation deployOperation; // current deploy operation
	
	public String getStacktrace() {
		return stack_trace;
	}
	
	public String getText() {
		return text;
	}
	
	public DeployOperation getDeployOperation() {
		return deployOperation;
	}

	@Override
	public String toString() {
		// A missing deploy operation prints as "null".
		return "text: [" + text + "]" + '\n' + "stack trace: [" + stack_trace	+ "]" + '\n' + deployOperation;
	}	
}
