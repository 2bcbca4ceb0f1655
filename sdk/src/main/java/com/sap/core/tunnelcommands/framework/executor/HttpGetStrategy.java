package com.sap.core.tunnelcommands.framework.executor;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Defines in which way an HTTP GET request should be prepared.
 *
 */
public class HttpGetStrategy implements HttpUriRequestStrategy {

    /**
     * Builds a bodiless GET for the complete request URI; no headers are added.
     */
    @Override
    public HttpUriRequest getHttpUriRequest(String uriPath) {
        return new HttpGet(uriPath);
    }

}
