/*
 * Removes an application by sending a bodiless DELETE to
 * /lifecycle/v1/accounts/{account}/apps/{app}, accepting only HTTP 200 as success.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;

public class UndeployApplication extends BasicRequest {

    public UndeployApplication(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected String getRequestMethodName() {
        return "DELETE";
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/accounts/" + accountName + "/apps/" + applicationName;
    }

    @Override
    protected AbstractHttpEntity getRequestEntity() throws IOException {
        return null;
    }

    @Override
    protected int getSuccessfullResponseCode() {
        return HttpStatus.SC_OK;
    }

}
