/*
 * Cancels an ongoing deployment of one application in an account and reports the outcome as a
 * DeployResult instead of throwing. cancelDeployment first obtains the inherited CSRF token, then
 * builds and sends a CancelDeploymentRequest. Result code 0 means success, and 3 means a
 * DeployPublicRestException carrying the HTTP response was thrown. Code 1 covers any other
 * failure, including the RuntimeExceptions raised while fetching the token.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.DeployResult;
import com.sap.core.deploy.client.standalone.commons.log.StringFormatLoggerWrapper;
import com.sap.core.deploy.client.standalone.impl.requests.CancelDeploymentRequest;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.DeployPublicRestException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class CancelDeploymentClient extends BasicClient {

    static StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper.getLogger(CancelDeploymentClient.class);

    private String application;

    private HttpClient httpClient;

    public CancelDeploymentClient(String account, String application, String host, HttpClient httpClient, String agentName, String agentVersion) {
        super(host, account, agentName, agentVersion);
        this.application = application;
        this.httpClient = httpClient;
    }

    /**
     * DeployPublicRestException must be caught before Exception because it is an IOException. The
     * static type in each catch picks the matching handleException overload.
     */
    public DeployResult cancelDeployment() {
        try {
            return doCancel();
        } catch (DeployPublicRestException e) {
            return handleException(e);
        } catch (Exception e) {
            return handleException(e);
        }
    }

    private DeployResult doCancel()
        throws ClientProtocolException,
            IOException {
        LOGGER.info("Starting cancelation of deployment of application [%s/%s]", account, application);
        CancelDeploymentRequest request =
            new CancelDeploymentRequest(account, application, host, httpClient, getCsrfToken(httpClient, host), agentName, agentVersion);
        LOGGER.debug("Sending request for canceling deployment of application [%s/%s]", account, application);
        request.sendRequest();
        LOGGER.info("Deployment of application [%s/%s] was successfully canceled", account, application);
        // Reaching this line means sendRequest returned without throwing, and the result carries
        // no message.
        return new DeployResult(0, null, null);
    }

    /**
     * The error message may be null, in which case adoptResultMessage supplies generic text. The
     * status code is only logged, not returned.
     */
    private DeployResult handleException(DeployPublicRestException e) {
        int statusCode = e.getHttpResponse().getStatusLine().getStatusCode();
        String errorMessage = e.getErrorMessage();
        LOGGER.error("Cancelation of deployment of application [%s/%s] failed with response code [%d] and error message [%s]", account, application, statusCode, errorMessage);
        String resultMessage = adoptResultMessage(errorMessage);
        return new DeployResult(3, resultMessage, null);
    }

    /**
     * The exception's own message becomes the result message.
     */
    private DeployResult handleException(Exception e) {
        LOGGER.error(e, "Request for deployment cancelation of application [%s/%s] failed", account, application);
        return new DeployResult(1, e.getMessage(), null);
    }

}
