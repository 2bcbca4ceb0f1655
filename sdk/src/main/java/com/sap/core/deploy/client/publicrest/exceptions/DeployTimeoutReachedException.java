/*
 * Unchecked exception whose fixed message reports the configured deploy timeout in seconds and
 * says the deploy operation is canceled.
 */
package com.sap.core.deploy.client.publicrest.exceptions;

import com.sap.core.deploy.client.utils.DeployTimeoutUtil;

/**
 * Exception that is thrown in timeout case.
 * 
 */
public class DeployTimeoutReachedException extends RuntimeException {

	private static final int MILLISECONDS_IN_SECOND = 1000;

	public DeployTimeoutReachedException() {
		// The timeout read from DeployTimeoutUtil is divided by 1000 to get seconds, so a value of
		// 300000 produces "Timeout reached: 300 seconds."
		super("Timeout reached: " + DeployTimeoutUtil.getDeployTimeout() / MILLISECONDS_IN_SECOND + " seconds. Deploy operation is canceled.");
	}

}
