/*
 * Changes only the load balancer state of an application, leaving it started or stopped as it is.
 * doUpdate first rejects a request that carries an application state, or whose load balancer state
 * is anything but ENABLED or DISABLED, and returns code 1 without contacting the server. A valid
 * request goes to the inherited update. When that result's status is UNKNOWN, a second request
 * through the basic state reader fetches the application's current status to fill it in.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.commons.log.StringFormatLoggerWrapper;
import com.sap.core.deploy.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.TargetApplicationState;

import org.apache.http.client.HttpClient;

/**
 * An implementation for enabling/disabling the loadbalancer state of application.
 * The state of the application (started/stopped ) will remain unchanged.
 * If the application state is set in the request, an error will be returned.
 *
 */
public class EnableDisableApplicationClient extends UpdateApplicationStateClient {

    public static final String UPDATE_APPLICATION_LB_STATE_OPERATION_NAME = "update application loadbalancer state to %s";

    private static final StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper
        .getLogger(EnableDisableApplicationClient.class);

    /**
     * Reads the status after an update whose outcome is UNKNOWN. It is built in the constructor
     * with the same account, application, host and client identity, so both calls target the same
     * application.
     */
    ReadBasicApplicationStateClient readBasicApplicationStateClient;

    public EnableDisableApplicationClient(String accountName, String appName, String host,
                                          TargetApplicationState targetAppState, String clientName, String clientVersion) {
        super(accountName, appName, host, targetAppState, clientName, clientVersion);
        readBasicApplicationStateClient = new ReadBasicApplicationStateClient(accountName, appName, host, clientName,
            clientVersion);
    }

    @Override
    public LifecycleResult doUpdate(HttpClient httpClient) throws Exception {
        // Both checks run before any request, so bad input never reaches the server; the detailed
        // reason goes only to the log, and the caller gets a generic message.
        if (targetAppState.getApplicationState() != null) {
            LOGGER.error("Application state should not be set in request when enabling or disabling application. Provided input: %s", targetAppState.toString());
            return new LifecycleResult(1,
                                       "Operation cannot be executed. Check client logs for details");
        }
        LoadBalancerStateEnum targetLoadBalancerState = targetAppState.getLoadBalancerState();
        // A null load balancer state also fails this check, so once super.doUpdate is reached
        // through this method the name() calls below see a set value.
        if (targetLoadBalancerState != LoadBalancerStateEnum.ENABLED && targetLoadBalancerState != LoadBalancerStateEnum.DISABLED) {
            LOGGER.error("Invalid load balancer state %s specified for enabling or disabling application. Provided input: %s", targetLoadBalancerState, targetAppState.toString());
            return new LifecycleResult(1,
                                       "Operation cannot be executed. Check client logs for details");
        }
        LifecycleResult result = super.doUpdate(httpClient);
        return postProcessResult(result, httpClient);
    }

    @Override
    protected boolean isStart() {
        return true;
    }

    @Override
    protected String getOperationName() {
        return String.format(UPDATE_APPLICATION_LB_STATE_OPERATION_NAME, targetAppState.getLoadBalancerState().name());
    }

    @Override
    protected void logOperationStart() {
        LOGGER.info("Update loadbalancer state of application %s/%s to %s", account, application,
            targetAppState.getLoadBalancerState().name());
    }

    private LifecycleResult postProcessResult(LifecycleResult result, HttpClient httpClient) throws Exception {
        // Only an UNKNOWN status is replaced; any other result, including a failure with a known
        // status, is returned as the parent built it.
        if (result.getStatus() == Status.UNKNOWN) {
            //A new result is built from the code and message of the update call
            //and the application state read after the operation
            int code = result.getCode();
            String message = result.getMessage();

            StatusResult applicationStatus = readBasicApplicationStateClient.readState(httpClient);
            Status applicationStatusAfterOperation = applicationStatus.getStatus();
            // The stack trace slot is left null, so any trace carried by the update result is
            // dropped here.
            result = new LifecycleResult(code, applicationStatusAfterOperation, message, null);
        }

        return result;
    }

}
