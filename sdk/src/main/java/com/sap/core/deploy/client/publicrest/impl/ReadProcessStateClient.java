/*
 * Reads the state of one application process. readState validates the application name and process
 * ID, builds the request through an overridable factory, executes it and hands the HTTP response
 * to the inherited buildResult together with the process ID, which makes a 404 reply parse the
 * error body. For a 200 body, processJsonResponse deserialises a process-status response, maps its
 * state string onto Status and wraps everything in a StatusResult whose process list holds exactly
 * one ApplicationProcessResource. The hooks isApplicationNameInvalid and
 * createReadProcessStateInstance let a subclass drop the application name and send a different
 * request.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.impl.requests.ReadProcessState;
import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.rest.entity.ProcessStateEntity;
import com.sap.core.deploy.commons.rest.entity.response.ProcessStatusResponseMetadata;
import com.sap.core.deploy.commons.rest.entity.response.Response;
import com.sap.core.deploy.commons.status.LBStatus;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Implementation of the public rest client for read application process state.
 *
 */
public class ReadProcessStateClient extends ReadStateClient {

    /**
     * Instance logger named after the runtime class, so output from a subclass such as
     * ReadProcessStateShortcutClient carries the subclass name.
     */
    protected Logger LOGGER = Logger.getLogger(getClass());

    /**
     * Set once in the constructor and used both in the request and as the non-null process ID that
     * selects process-specific 404 handling in buildResult.
     */
    protected String processId;

    /**
     * constructor to display the state of an application process.
     *
     * @param account
     *            the account of the application
     * @param application
     *            the name of the application, for which its process should be displayed
     * @param processId
     *            the applidation process id
     * @param host
     *            the host to connect
     * @param agentName
     *            the name of the agent
     * @param agentVersion
     *            used to be passed as a header parameter
     */
    public ReadProcessStateClient(final String account, final String application, final String processId, final String host,
            final String agentName,
            final String agentVersion) {
        super(account, application, host, agentName, agentVersion);
        this.processId = processId;
    }

    /**
     * Read the state of an application process.
     *
     * @param httpClient
     *            the HttpClient used for performing calls
     * @return the status of the application process
     */
    @Override
    public StatusResult readState(final HttpClient httpClient) throws Exception {
        // Checked first through the overridable hook, so a client without an application name
        // stops with code 1 before any request is built.
        if (isApplicationNameInvalid()) {
            return new StatusResult(1, "Please specify application name.");
        }

        // Null, empty and whitespace-only IDs are all rejected with code 1, since the ID is passed
        // to the request and to buildResult.
        if (this.processId == null || this.processId.trim().equals("")) {
            return new StatusResult(1, "Application process ID must not be null.");
        }

        ReadProcessState readProcessState = createReadProcessStateInstance(httpClient);
        logDebug(LOGGER, "Requesting state of application process [%s] and "
                + " host [%s].", this.processId, this.host);
        // A failure while executing the request propagates out of readState as declared;
        // buildResult turns only IOExceptions from reading the body into results.
        HttpResponse httpResponse = readProcessState.executeRequest();

        logDebug(LOGGER, "Response code %s received when requesting state of application porcess [%s]",
                httpResponse.getStatusLine().getStatusCode(), this.processId);
        // Passing the process ID instead of null tells buildResult that a 404 concerns a process,
        // so it prefixes "Application process not found" to the parsed error description.
        return buildResult(httpResponse, this.processId, "read process state");
    }

    protected boolean isApplicationNameInvalid() {
        // Whitespace-only names count as missing. ReadProcessStateShortcutClient overrides this to
        // always return false, since it passes no application name.
        return (this.application == null || this.application.trim().equals("")) ? true : false;
    }

    protected ReadProcessState createReadProcessStateInstance(final HttpClient httpClient) {
        // Factory hook used by readState; ReadProcessStateShortcutClient returns a
        // ReadProcessStateShortcut request here instead.
        return new ReadProcessState(this.account, this.application, this.processId, this.host,
                httpClient, null, this.agentName, this.agentVersion);
    }

    /**
     * Process the json returned from the server as string.
     *
     * @param code
     *            the code returned from server which indicates sucess or other error conditions.
     * @param jsonString
     *            the json string with response from server
     * @return the status of the request
     */
    @Override
    protected StatusResult processJsonResponse(final int code, final String jsonString) {
        Response<ProcessStatusResponseMetadata, ProcessStateEntity> response = null;

        String statusStr = null;
        Status status = null;
        Map<String, String> runtime = null;
        StatusResult statusResult = null;

        // Every failure in this block is caught and reported as code 1 rather than the incoming
        // code. This covers a missing entity, a null state string (Status.valueOf throws on null)
        // and an unknown state name.
        try {
            response = getResponse(jsonString);
            // The raw state string is kept because it is later stored on the process resource,
            // while the parsed Status goes on the result.
            statusStr = response.getEntity().getProcessState().getProcessState();
            logDebug(LOGGER, "Received %s status of application process [%s]", statusStr, this.processId);
            status = getStatus(jsonString, statusStr);
        } catch (Exception e) {
            LOGGER.error("Unable to parse json response from server.", e);
            return new StatusResult(1, "Unable to parse json response from server.");
        }
        // Reached only after a successful parse, so response and its entity are non-null here.
        runtime = retrieveRuntime(response);

        // URLs, aliases and messages stay null for a process read; only code, status and runtime
        // are filled in.
        statusResult = new StatusResult(code, status, null, null, null, null, null,
                runtime);

        ApplicationProcessResource applProcessResource = getApplicationProcessResourceFromProcessResponse(
                response, statusStr, runtime);
        // The result always lists exactly one process, built from this response.
        statusResult.setApplicationProcesses(new ApplicationProcessResource[] { applProcessResource });

        // Unlike the detailed application read, any non-null load-balancer state is parsed and
        // stored here, not only IN_MAINTENANCE.
        String lbStatusStr = response.getEntity().getProcessState().getLoadBalancerState();

        if (lbStatusStr != null) {
            LBStatus lbStatus = LBStatus.fromString(lbStatusStr);
            statusResult.setLBStatus(lbStatus);
        }

        return statusResult;
    }

    private Response<ProcessStatusResponseMetadata, ProcessStateEntity> getResponse(final String jsonString) {
        // The anonymous TypeToken subclass keeps both generic arguments at runtime, so
        // deserialisation sees the concrete metadata and entity types.
        Type responseType = new TypeToken<Response<ProcessStatusResponseMetadata, ProcessStateEntity>>() {
        }.getType();
        return getResponseFromJson(jsonString, responseType);
    }

    private Status getStatus(final String jsonString, final String statusStr) {
        // Matching is exact and case-sensitive against the enum constant names: "STARTED" maps,
        // but "started" throws and is rewrapped with the whole JSON body and the process ID in the
        // message.
        try {
            return Status.valueOf(statusStr);
        } catch (IllegalArgumentException e) {
            String errorMessage = String.format("Received status response [%s] for process [%s] does not contain valid status", jsonString,
                    this.processId);
            throw new IllegalArgumentException(errorMessage, e);
        }
    }

    private Map<String, String> retrieveRuntime(final Response<ProcessStatusResponseMetadata, ProcessStateEntity> response) {
        // Returns the runtime map unchanged, possibly null; the debug line is written only when
        // the map exists.
        Map<String, String> runtime = response.getMetadata().getRuntime();

        if (runtime != null) {
            logDebug(LOGGER, "Available runtime meta data: %s", runtime.toString());
        }
        return runtime;
    }

    /**
     * Copies process metadata and state fields one by one. The load-balancer state and status are
     * stored as the raw strings from the response, while processJsonResponse puts the parsed enums
     * on the result itself.
     */
    private ApplicationProcessResource getApplicationProcessResourceFromProcessResponse(
            final Response<ProcessStatusResponseMetadata, ProcessStateEntity> response, final String statusStr,
            final Map<String, String> runtime) {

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
