package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.impl.requests.UpdateApplicationState;
import com.sap.core.deploy.commons.rest.entity.enumerations.ApplicationStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.TargetApplicationState;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.commons.rest.entity.response.Response;
import com.sap.core.deploy.commons.rest.entity.response.StatusResponseMetadata;
import com.sap.core.deploy.commons.status.LBStatus;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * The operation performs application state update.
 *
 */
public class UpdateApplicationStateClient extends UpdateStateClient {

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(UpdateApplicationStateClient.class);

    /** The operation name constant. */
    public static final String UPDATE_APPLICATION_STATE_OPERATION_NAME = "update application state to %s";

    /** Server response not parse message. */
    static final String UNABLE_TO_PARSE_RESPONSE_FROM_SERVER = "Unable to parse response from server";

    /**
     * The target application state.
     */
    protected TargetApplicationState targetAppState;

    /**
     * Constructs client to perform application state update with given account name, application name, host to connect and updated application
     * state.
     *
     * @param account
     *            the account of the application
     * @param application
     *            the name of the application, the component has a state associated
     * @param host
     *            the host to connect
     * @param targetAppState
     *            the target application state
     * @param agentName
     *            the name of the agent which is visible in metrics
     * @param agentVersion
     *            used to be passed as a header parameter
     */
    public UpdateApplicationStateClient(final String account, final String application, final String host,
            final TargetApplicationState targetAppState,
            final String agentName,
            final String agentVersion) {
        // targetAppState is not checked here. isStart, getOperationName and logOperationStart
        // dereference it and its state.
        super(account, application, host, agentName, agentVersion);
        this.targetAppState = targetAppState;
    }

    @Override
    public LifecycleResult doUpdate(final HttpClient httpClient) throws Exception {
        // Checked before logging and before the CSRF token and request, so a blank name causes no
        // network call.
        if (this.application == null || this.application.trim().equals("")) {
            return new LifecycleResult(1, "Please specify application name.", null);
        }

        logOperationStart();

        UpdateApplicationState updateApplication = new UpdateApplicationState(this.account, this.application, this.host,
                httpClient, this.targetAppState, getCsrfToken(httpClient, this.host), this.agentName, this.agentVersion);

        HttpResponse response = updateApplication.executeRequest();

        // The operation name includes the target state, for example "update application state to
        // STARTED".
        return buildResult(response, getOperationName());
    }

    /**
     * Build the status result out of server response.
     *
     * @param code
     *            the code returned from server which indicates sucess or other error conditions.
     * @param jsonString
     *            the json string with response from server
     * @return the status of the request
     */
    @Override
    protected LifecycleResult processJsonResponse(final int code, final String jsonString) {
        LifecycleResult lifecycleResult;

        try {
            Type responseType = new TypeToken<Response<StatusResponseMetadata, ApplicationStateEntity>>() {
            }.getType();
            Response<StatusResponseMetadata, ApplicationStateEntity> response = getResponseFromJson(jsonString, responseType);
            ApplicationStateEntity appStateEntity = response.getEntity();
            StatusResponseMetadata metadata = response.getMetadata();

            lifecycleResult = new LifecycleResult(code, Status.valueOf(appStateEntity.getApplicationState()),
                    appStateEntity.getWarningMessage(),
                    null);

            // Any non-null LB state is copied, but the maintenance application only for
            // IN_MAINTENANCE.
            if (appStateEntity.getLoadBalancerState() != null) {
                LBStatus lbStatus = LBStatus.fromString(appStateEntity.getLoadBalancerState());
                lifecycleResult.setLBStatus(lbStatus);

                if (lbStatus == LBStatus.IN_MAINTENANCE) {
                    lifecycleResult.setMaintenanceApplication(metadata.getMaintenanceApplication());
                }
            }

            // Set only when present, so a missing value leaves the result's default untouched.
            if (metadata.getDowntimeApplication() != null) {
                lifecycleResult.setDowntimeApplication(metadata.getDowntimeApplication());
            }

            return lifecycleResult;

        } catch (JsonParseException e) {
            return new LifecycleResult(code, "Unable to parse json response from server.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isStart() {
        if (ApplicationStateEnum.STARTED == this.targetAppState.getApplicationState()) {
            return true;
        }

        return false;
    }

    /**
     * Uses the enum constant name. For example, a STOPPED target gives "update application state
     * to STOPPED".
     */
    protected String getOperationName() {
        String targetStateName = this.targetAppState.getApplicationState().name();
        return String.format(UPDATE_APPLICATION_STATE_OPERATION_NAME, targetStateName);
    }

    protected void logOperationStart() {
        String targetStateName = this.targetAppState.getApplicationState().name();
        logInfo(LOGGER, "Update application state of application %s/%s to %s", this.account, this.application,
                targetStateName);
    }
}
