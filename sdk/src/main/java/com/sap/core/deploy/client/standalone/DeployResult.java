package com.sap.core.deploy.client.standalone;

/**
 * This class keeps the result attributes for the trigger of the deploy or
 * undeploy operation
 */
public class DeployResult extends Result {

	public static final int RESULT_DEPLOY_ERROR = 4;

	/**
	 * The status argument of Result is always null here. Only the code, message and stack trace
	 * are given.
	 */
	public DeployResult(int code, String message, String stackTrace) {
		super(code, null, message, stackTrace);
	}

	public DeployResult(Throwable t) {
		super(t);
	}
}
