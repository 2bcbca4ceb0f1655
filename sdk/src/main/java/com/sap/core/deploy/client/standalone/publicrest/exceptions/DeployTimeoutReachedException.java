/*
 * Unchecked exception that signals a deploy operation ran past the timeout held by
 * DeployTimeoutUtil; its message states that timeout in seconds.
 */
package com.sap.core.deploy.client.standalone.publicrest.exceptions;

import com.sap.core.deploy.client.standalone.utils.DeployTimeoutUtil;

public class DeployTimeoutReachedException extends RuntimeException {

    // convert from milliseconds
    // to seconds
    private static final int MILLISECONDS_IN_SECOND = 1000;

    /**
     * The timeout is read when the exception is built, so 600000 milliseconds gives "600 seconds".
     */
    public DeployTimeoutReachedException() {
        super("Timeout reached: " + DeployTimeoutUtil.getDeployTimeout() / MILLISECONDS_IN_SECOND
              + " seconds. Deploy operation is canceled.");
    }
}
