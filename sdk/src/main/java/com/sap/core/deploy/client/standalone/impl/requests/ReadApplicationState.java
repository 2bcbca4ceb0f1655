/*
 * Shared setup for GET requests that read an application's state: no body, HTTP 200 as success and
 * a JSON content type. Subclasses only supply the URL.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public abstract class ReadApplicationState extends BasicRequest {

    public ReadApplicationState(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected String getRequestMethodName() {
        return "GET";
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
        Header[] headers = new Header[1];
        headers[0] = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
        return headers;
    }

}
