/*
 * Holds the HTTP state for command execution: an HttpClient assigned later within the package and
 * an HttpContext built once with its own cookie store.
 */
package com.sap.core.tunnelcommands.framework.executor;

import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class CommandExecutionContext {
    private HttpClient httpClient;
    private HttpContext httpContext;

    public CommandExecutionContext() {
        HttpContext httpContext = new BasicHttpContext();
        // Requests run with this context read and store cookies in this instance's store rather
        // than one shared across instances.
        httpContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
        this.httpContext = httpContext;
    }

    HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Until this is called, getHttpClient returns null.
     */
    void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    HttpContext getHttpContext() {
        return httpContext;
    }
}
