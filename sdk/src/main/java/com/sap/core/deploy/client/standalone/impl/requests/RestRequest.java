/*
 * Adds typed responses on top of BasicRequest. sendRequest runs the request and compares the
 * status with the subclass's expected code. It hands any mismatch to processExceptionalCase, then
 * converts the response through getResponseEntity.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public abstract class RestRequest<T> extends BasicRequest {

    private static final Logger LOGGER = Logger
            .getLogger(RestRequest.class);

    protected RestRequest(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    public T sendRequest() throws IOException {
        HttpResponse response = executeRequest();
        LOGGER.debug("Response status line is: " + response.getStatusLine());
        // If processExceptionalCase returns without throwing, the response is still converted
        // below.
        if (this.getSuccessfullResponseCode() != response.getStatusLine().getStatusCode()) {
            processExceptionalCase(response);
        }
        return getResponseEntity(response);
    }

    protected abstract T getResponseEntity(HttpResponse response) throws IOException;

}
