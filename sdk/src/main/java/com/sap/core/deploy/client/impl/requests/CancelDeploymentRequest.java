/*
 * Cancels an application's deployment by sending a bodyless DELETE to its binaries URL. HTTP 204
 * is the success code, and a successful reply maps to a shared empty-response constant.
 */
package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.commons.rest.entity.response.NoContentResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * Provides common interface to cancel deployment of specific cloud application.
 *
 */
public class CancelDeploymentRequest extends RestRequest<NoContentResponse> {

    public CancelDeploymentRequest(String accountName, String applicationName, String host, HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected NoContentResponse getResponseEntity(HttpResponse httpResponse) throws IOException {
        // The response body is never read, because a 204 reply carries no content; each call
        // returns the same INSTANCE constant.
        return NoContentResponse.INSTANCE;
    }

    @Override
    protected String getRequestMethodName() {
        return HttpDelete.METHOD_NAME;
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName + "/binaries";
    }

    @Override
    protected AbstractHttpEntity getRequestEntity() throws IOException {
        // no entity needs to be passed
        return null;
    }

    @Override
    protected int getSuccessfullResponseCode() {
        return HttpURLConnection.HTTP_NO_CONTENT;
    }
}
