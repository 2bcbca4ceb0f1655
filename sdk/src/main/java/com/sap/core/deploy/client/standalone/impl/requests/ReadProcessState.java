/*
 * Reads the state of one process of an application with a bodiless GET, keyed by account,
 * application and process id, and expects HTTP 200.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class ReadProcessState extends BasicRequest {

    /**
     * Process identifier placed in the URL path; subclasses read it to build their own URLs.
     */
    protected String processId;

    public ReadProcessState(String accountName, String applicationName,
            String processId, String host, HttpClient httpClient,
            String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken,
                agentName, agentVersion);
        this.processId = processId;
    }

    @Override
    protected String getRequestMethodName() {
        return HttpGet.METHOD_NAME;
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/accounts/" + accountName + "/apps/" + applicationName + "/processes/" + processId + "/state";
    }

    @Override
    protected AbstractHttpEntity getRequestEntity() throws IOException {
        return null;
    }

    @Override
    protected int getSuccessfullResponseCode() {
        return HttpStatus.SC_OK;
    }

    @Override
    protected Header[] getHeaders() {
        Header[] headers = new Header[2];
        headers[0] = new BasicHeader("account", accountName);
        headers[1] = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
        return headers;
    }

}
