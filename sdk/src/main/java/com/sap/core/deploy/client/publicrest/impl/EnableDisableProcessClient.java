/*
 * Changes only the load balancer state of an application process through the inherited process
 * state update. doUpdate returns code 1 without sending a request when a process state is given,
 * or when the load balancer state is not ENABLED or DISABLED, null included. The inherited result
 * building is wrapped so that an HTTP 404 answer is reported with status NOT_FOUND. Code, message
 * and stack trace stay as the parent built them.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.TargetProcessState;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public class EnableDisableProcessClient extends UpdateProcessStateShortcutClient {

    public static final String UPDATE_PROCESS_LB_STATE_MSG_TEMPLATE = "Update process load balancer state to %s";

    public EnableDisableProcessClient(String account, String processId, String hostName, TargetProcessState targetProcessState,
        String agentName, String agentVersion) {
        super(account, processId, hostName, targetProcessState, agentName, agentVersion);
    }

    @Override
    public LifecycleResult doUpdate(HttpClient httpClient) throws Exception {
        // Both checks run before super.doUpdate, so invalid input never reaches the server; the
        // reason is only logged and the caller gets a generic message.
        if (targetProcessState.getProcessState() != null) {
            LOGGER.error("Application state should not be set in request when enabling or disabling application process. Provided input: " + targetProcessState.toString());
            return new LifecycleResult(1,
                                       "Operation cannot be executed. Check client logs for details");
        }
        LoadBalancerStateEnum targetLoadBalancerState = targetProcessState.getLoadBalancerState();
        if (targetLoadBalancerState != LoadBalancerStateEnum.ENABLED && targetLoadBalancerState != LoadBalancerStateEnum.DISABLED) {
            LOGGER.error("Invalid load balancer state " + targetLoadBalancerState + " specified for enabling or disabling application process. Provided input: " + targetProcessState.toString());
            return new LifecycleResult(1,
                                       "Operation cannot be executed. Check client logs for details");
        }
        return super.doUpdate(httpClient);
    }

    @Override
    protected boolean isStart() {
        return false;
    }

    @Override
    protected String getOperationName() {
        return String.format(UPDATE_PROCESS_LB_STATE_MSG_TEMPLATE, targetProcessState.getLoadBalancerState().name());
    }

    @Override
    protected LifecycleResult buildResult(HttpResponse httpResponse, String operationName) {
        // The parent builds the result first and only its status is swapped afterwards, so every
        // status code except 404 keeps the parent's mapping unchanged.
        LifecycleResult result = super.buildResult(httpResponse, operationName);
        return postProcessResult(httpResponse, result);
    }

    private LifecycleResult postProcessResult(HttpResponse httpResponse, LifecycleResult result) {
        // Example: a 404 reply whose parent result has code c comes back with code c and status
        // NOT_FOUND, while a 409 reply passes through exactly as built.
        int status = httpResponse.getStatusLine().getStatusCode();
        if (status == 404) {
            // HTTP Status 404 is reported with status NOT_FOUND, keeping code, message and stack trace
            return new LifecycleResult(result.getCode(), Status.NOT_FOUND, result.getMessage(), result.getStackTrace());
        } else {
            return result;
        }
    }

}
