/*
 * Base for requests that send a binary as an octet-stream body and expect HTTP 200 with no content
 * back. Reading the response records the first Warning header and discards the body, so callers
 * read getWarning after sendRequest.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.commons.rest.entity.response.NoContentResponse;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class ProcessBinary extends RestRequest<NoContentResponse> {

    /**
     * Text of the first Warning header in the last response, minus its first two characters; it
     * stays null if no such header arrived.
     */
    protected String warning;

    protected ProcessBinary(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected NoContentResponse getResponseEntity(HttpResponse response) throws IOException {
        setWarning(response);
        HttpEntity responseEntity = response.getEntity();
        // Fully reads and closes the response content so the underlying connection can be reused,
        // even though the body itself is ignored.
        EntityUtils.consume(responseEntity);
        return NoContentResponse.INSTANCE;
    }

    private void setWarning(HttpResponse response) {
        Header[] header = response.getHeaders("Warning");
        if (header != null && header.length > 0) {
            warning = header[0].getValue();
            // Values of three or more characters lose their first two; for example "abc" becomes
            // "c". Shorter values are kept whole.
            if (warning.length() > 2) {
                warning = warning.substring(2);
            }
        }
    }

    @Override
    protected int getSuccessfullResponseCode() {
        return HttpStatus.SC_OK;
    }

    @Override
    protected Header[] getHeaders() throws IOException {
        // Only a Content-Type header already in the base list is rewritten in place to
        // application/octet-stream; none is added if it is absent.
        Header[] headers = super.getHeaders();
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equals(HTTP.CONTENT_TYPE)) {
                headers[i] = new BasicHeader(HTTP.CONTENT_TYPE, "application/octet-stream");
            }
        }
        return headers;
    }

    public String getWarning() {
        return warning;
    }

}
