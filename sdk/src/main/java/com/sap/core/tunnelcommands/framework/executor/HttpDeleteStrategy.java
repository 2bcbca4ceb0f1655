/*
 * Builds a bodiless HTTP DELETE request for the given URI path when a command needs a delete call.
 */
package com.sap.core.tunnelcommands.framework.executor;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpDeleteStrategy implements HttpUriRequestStrategy {

    @Override
    public HttpUriRequest getHttpUriRequest(String uriPath) {
        return new HttpDelete(uriPath);
    }

}
