/*
 * Fetches one application's description with a bodiless GET to
 * /lifecycle/v1/accounts/{account}/apps/{app}, treating only HTTP 200 as success.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;

public class ReadApplication extends BasicRequest {

    public ReadApplication(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected String getRequestMethodName() {
        return "GET";
    }

    @Override
    protected AbstractHttpEntity getRequestEntity() throws IOException {
        // A GET carries no body, so no entity is built.
        return null;
    }

    @Override
    protected int getSuccessfullResponseCode() {
        return HttpStatus.SC_OK;
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/accounts/" + accountName + "/apps/" + applicationName;
    }

}
