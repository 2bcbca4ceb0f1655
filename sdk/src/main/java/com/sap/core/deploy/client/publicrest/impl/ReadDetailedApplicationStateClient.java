/*
 * Turns the JSON body of a detailed application-state read into a StatusResult carrying the state,
 * URLs, aliases, runtime metadata, load-balancer data, downtime application and process list. The
 * class supplies only the request type, through createReadApplicationState, and the JSON handling;
 * everything else is inherited from ReadApplicationStateClient. The public processResponse lets
 * callers run the same parsing on a code and body they already hold.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.impl.requests.ReadApplicationState;
import com.sap.core.deploy.client.impl.requests.ReadDetailedApplicationState;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.commons.rest.entity.response.StatusResponseMetadata;
import com.sap.core.deploy.commons.status.LBStatus;

import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Implementation of the public rest client for application detailed state read.
 *
 */
public class ReadDetailedApplicationStateClient extends ReadApplicationStateClient {
    protected static Logger LOGGER = Logger.getLogger(ReadDetailedApplicationStateClient.class);

    public ReadDetailedApplicationStateClient(final String account, final String application, final String host,
            final String agentName, final String agentVersion) {
        super(account, application, host, agentName, agentVersion);
    }

    @Override
    protected ReadApplicationState createReadApplicationState(final HttpClient httpClient) {
        // Overrides the factory so that a ReadDetailedApplicationState request is built from the
        // account, application, host and agent fields held by the parent.
        return new ReadDetailedApplicationState(this.account, this.application, this.host, httpClient, null,
                this.agentName, this.agentVersion);
    }

    /**
     * Process the response from server.
     *
     * @param code
     *            the code returned from server which indicates sucess or other error conditions.
     * @param jsonString
     *            the json string with response from server
     * @return the status of the request
     */
    public StatusResult processResponse(final int code, final String jsonString) {
        // Public entry point to the same parsing; the given code is copied into the result both on
        // success and on parse failure.
        return processJsonResponse(code, jsonString);
    }

    /**
     * Process the json returned from the server as string.
     *
     * @param code
     *            the code returned from server which indicates success or other error conditions.
     * @param jsonString
     *            the json string with response from server
     * @return the status of the request
     */
    @Override
    protected StatusResult processJsonResponse(final int code, final String jsonString) {
        ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> responseEntity = null;

        Status status = null;
        String[] urls = null;
        String aliases = null;
        String recommendedUrl = null;
        Map<String, String> runtime = null;
        StatusResult statusResult = null;
        String warningMessage = null;

        // Parsing, status mapping and the warning lookup share one catch. Any exception, including
        // a null entity, yields a result with the caller's code and only a parse-failure message,
        // so none of the fields below are read on bad input.
        try {
            responseEntity = getResponse(jsonString);
            status = getStatus(responseEntity, jsonString);
            warningMessage = responseEntity.getEntity().getWarningMessage();
        } catch (Exception e) {
            LOGGER.error("Exception while getting application state from json response: " + jsonString, e);
            return new StatusResult(code, "Unable to parse json response from server.");
        }

        // Both responseEntity and its entity are non-null here, because the warning lookup above
        // would have thrown otherwise.
        urls = responseEntity.getEntity().getUrls();
        aliases = responseEntity.getMetadata().getAliases();

        recommendedUrl = getRecommendedUrl(urls);

        // A started component without a usable URL is reported as code 3 with no URLs or runtime,
        // whatever the incoming code. For example, urls null or {} gives a null recommendedUrl and
        // urls {""} gives an empty one, and both end here.
        if (status == Status.STARTED && (recommendedUrl == null || recommendedUrl.isEmpty())) {
            return new StatusResult(3, status,
                    "Component is started but the URL for access cannot be obtained.", null, null, null, null);
        }

        logDebug(LOGGER, "Recommended URL calculated as: %s", recommendedUrl);
        logDebug(LOGGER, "Available URLs calculated as: %s", (urls != null) ? Arrays.asList(urls) : "urls are null");
        logDebug(LOGGER, "Available aliases calculated as: %s", aliases);

        runtime = retrieveRuntime(responseEntity);

        // Normalised only after the debug log, so the log still tells a missing URL list from an
        // empty one; the result always gets an array rather than null.
        if (urls == null) {
            urls = new String[]{};
        }

        // Aliases arrive as one string and are wrapped in a single-element array, so a null
        // aliases value becomes {null}, not an empty array.
        statusResult = new StatusResult(code, status, warningMessage, null, recommendedUrl, urls, new String[] { aliases }, runtime);
        String lbStatusStr = responseEntity.getEntity().getLoadBalancerState();

        if (lbStatusStr != null) {
            LBStatus lbStatus = LBStatus.fromString(lbStatusStr);

            // Only IN_MAINTENANCE is copied onto the result, together with the maintenance
            // application; any other load-balancer state leaves the result's LB status unset.
            if (lbStatus == LBStatus.IN_MAINTENANCE) {
                String maintenanceApplication = responseEntity.getMetadata().getMaintenanceApplication();
                statusResult.setLBStatus(lbStatus);
                statusResult.setMaintenanceApplication(maintenanceApplication);
            }
        }
        // Downtime application and process list are copied unchecked, so null values pass through
        // as null.
        statusResult.setDowntimeApplication(responseEntity.getMetadata().getDowntimeApplication());
        statusResult.setApplicationProcesses(responseEntity.getEntity().getProcesses());
        return statusResult;

    }

    /**
     * Returns the recommended URL.
     *
     * @param urls
     *            the URLs available
     * @return the recommended URL
     */
    protected String getRecommendedUrl(final String[] urls) {
        String recommendedUrl = null;

        // Picks the first URL in server order, e.g. {"a","b"} gives "a"; a null or empty array
        // gives null.
        if (urls != null && urls.length >= 1) {
            recommendedUrl = urls[0];
        }

        return recommendedUrl;
    }

    private Map<String, String> retrieveRuntime(
            final ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> response) {
        // Returns the metadata's runtime map as it is, possibly null; the debug line is written
        // only when the map exists.
        Map<String, String> runtime = response.getMetadata().getRuntime();

        if (runtime != null) {
            logDebug(LOGGER, "Available runtime meta data: %s", runtime.toString());
        }
        return runtime;
    }
}
