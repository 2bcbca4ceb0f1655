package com.sap.core.deploy.client;

/**
 * A container class to hold the result of a deployment operation providing
 * the user with useful information about the operation finishing status
 *
 */
public class DeployResult extends Result {
	
	public static final int RESULT_DEPLOY_ERROR = 4;
	
	public DeployResult(int resultCode, final String message, String responseString) {
		// The status argument to the superclass is always null for this result type.
		super(resultCode, null, message, responseString);
	}

	public DeployResult(Throwable t) {
		super(t);
	}
}
