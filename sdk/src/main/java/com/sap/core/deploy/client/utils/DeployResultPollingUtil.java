package com.sap.core.deploy.client.utils;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.commons.log.StringFormatLoggerWrapper;
import com.sap.core.deploy.client.connection.utils.Multiplexer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Class that is responsible for periodical polling for deploy status to ensure a valid result will
 * be always returned. This class is responsible to provide right {@link DeployResult} result
 * in the right case.
 */
public class DeployResultPollingUtil {

    private static final StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper.getLogger(DeployResultPollingUtil.class);

    /**
     * Increment added to the connections count used for status polling requests,
     * so that there are always some connections available.
     */
    private static final int CONNECTIONS_COUNT_INCREMENT = 5;

    static final String DEPLOY_OPERATION_TIMED_OUT_MSG = "Deploy operation timed out";
    static final String UPLOAD_OF_DEPLOYMENT_CONTENT_FAILED_MSG = "Upload of deployment content failed";

    private HttpClient httpClient;
    private Multiplexer multiplexer;
    private byte parallelConnectionsCount;
    private String statusPollUrl;
    private String restRequest;

    NetworkUtils networkUtils;

    public DeployResultPollingUtil(HttpClient httpClient, Multiplexer multiplexer, byte parallelConnectionsCount, String statusPollUrl,
            String restRequest) {
        this.httpClient = httpClient;
        this.multiplexer = multiplexer;
        this.parallelConnectionsCount = parallelConnectionsCount;
        this.statusPollUrl = statusPollUrl;
        this.restRequest = restRequest;
        this.networkUtils  = new NetworkUtils();
    }

    /**
     * Having a multiplexer decides the mode. With one, polling is allowed 5 hours and also watches
     * the upload. Without one, polling gets 30 minutes on a single connection.
     */
    public DeployResult getAsyncDeployResult() throws IOException {
        if (multiplexer != null) {
            return getAsyncResultFromDeployWithMultipleConnections();
        } else {
            return getAsyncResultFromDeployWithSingleConnection();
        }
    }

    private DeployResult getAsyncResultFromDeployWithMultipleConnections() throws IOException {
        // 5 * 60 * 60 * 1000 = 18,000,000 ms. This is computed in int and fits without overflow.
        long POLL_TIMEOUT_WITH_MULTIPLE_CONNECTIONS = 5 * 60 * 60 * 1000; // 5 hours

        HttpGet statusRequest = new HttpGet(statusPollUrl);
        long pollStartTime = System.currentTimeMillis();
        DeployResult pollResult = null;

        DeployResult deployResult;

        logStartOfPolling();
        // The limit is checked only before each request, so a request started just before 5 hours
        // can finish after it.
        while (timeoutNotReached(pollStartTime, POLL_TIMEOUT_WITH_MULTIPLE_CONNECTIONS)) {

            // throws DeployTimeoutReachedException if the deploy timeout is reached
            DeployTimeoutUtil.cancelIfDeployTimeoutReached();

            // This is checked before each poll, so a failed upload ends polling with code 1 and no
            // further status request.
            if (multiplexer.failed()) {
                LOGGER.debug("Multiplexer failed to upload the content");
                deployResult = new DeployResult(1, UPLOAD_OF_DEPLOYMENT_CONTENT_FAILED_MSG, null);
                return deployResult;
            }

            logTriggerOfPollingRequest(statusRequest);

            // The byte count is promoted to int before adding. For example, 10 parallel
            // connections give a limit of 15, leaving spare connections for polling.
            HttpResponse statusResponse = networkUtils.executeRequestAndFollowRedirectNonStatic(httpClient, statusRequest,
                    "2.2", parallelConnectionsCount + CONNECTIONS_COUNT_INCREMENT,
                    parallelConnectionsCount + CONNECTIONS_COUNT_INCREMENT);

            // A null result means the deploy has not finished yet, so the loop polls again.
            pollResult = ResultBuilder.buildDeployPollResult(statusResponse, restRequest);

            logResultFromPollingRequest(pollResult);

            if (pollResult != null) {
                // A non-zero code is a failed deploy. The multiplexer is told before the result is
                // returned.
                if (pollResult.getCode() != 0) {
                    multiplexer.notifyFailure();
                }
                return pollResult;
            }
        }

        // timeout was reached
        deployResult = deployTimeoutResult();
        return deployResult;
    }

    private DeployResult getAsyncResultFromDeployWithSingleConnection() throws IOException {
        // 30 * 60 * 1000 = 1,800,000 ms.
        long POLL_TIMEOUT = 30 * 60 * 1000; // 30 minutes
        HttpGet statusRequest = new HttpGet(statusPollUrl);

        long pollStartTime = System.currentTimeMillis();

        DeployResult deployResult;
        DeployResult pollResult = null;

        logStartOfPolling();

        while (timeoutNotReached(pollStartTime, POLL_TIMEOUT)) {

            // throws DeployTimeoutReachedException if the deploy timeout is reached
            DeployTimeoutUtil.cancelIfDeployTimeoutReached();

            logTriggerOfPollingRequest(statusRequest);
            // No upload connections run in parallel here, so only the fixed increment of 5 is used
            // as the limit.
            HttpResponse statusResponse = networkUtils.executeRequestAndFollowRedirectNonStatic(httpClient, statusRequest,
                    "2.2", CONNECTIONS_COUNT_INCREMENT, CONNECTIONS_COUNT_INCREMENT);

            pollResult = ResultBuilder.buildDeployPollResult(statusResponse, restRequest);

            logResultFromPollingRequest(pollResult);

            if (pollResult != null) {
                return pollResult;
            }
        }

        // timeout was reached
        deployResult = deployTimeoutResult();
        return deployResult;
    }

    /**
     * Checks if a timeout of the deploy operation is reached
     * 
     * @param startTime
     *            Start time for a given timeout operation like status poll for
     *            example
     * @param timeout
     *            The timeout to be compared with the actual duration time of
     *            the operation
     * @return A boolean representing whether the timeout is reached or not
     */
    protected boolean timeoutNotReached(long startTime, long timeout) {
        // A strict comparison, so elapsed time equal to the timeout counts as reached. For
        // example, start 1,000 and now 1,800,001 with a timeout of 1,800,000 gives false.
        return (System.currentTimeMillis() - startTime) < timeout;
    }

    private void logStartOfPolling() {
        LOGGER.debug("Initiating periodic status poll to: %s", statusPollUrl);
    }

    private void logTriggerOfPollingRequest(HttpGet statusRequest) {
        LOGGER.debug("Starting status request for [%s]", statusRequest.getURI());
    }

    private void logResultFromPollingRequest(DeployResult pollResult) {
        LOGGER.debug("Status request for [%s] finished with status [%s]", restRequest, pollResult);
    }

    /**
     * Code 1 marks failure, the same code used for a failed upload.
     */
    private DeployResult deployTimeoutResult() {
        return new DeployResult(1, DEPLOY_OPERATION_TIMED_OUT_MSG, null);
    }
}
