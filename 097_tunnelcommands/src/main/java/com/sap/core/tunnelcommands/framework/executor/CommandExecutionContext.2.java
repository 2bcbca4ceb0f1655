package com.sap.core.tunnelcommands.framework.executor;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class CommandExecutionContext {

    private HttpClient httpClient;
    private HttpContext httpContext = new BasicHttpContext();

    public CommandExecutionContext() {
        // Each context owns one cookie store, so cookies set by one response are sent with later
        // requests that share this context.
        httpContext.setAttribute("http.cookie-store",
                new BasicCookieStore());
    }

    HttpClient getHttpClient() {
        return httpClient;
    }

    void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    HttpContext getHttpContext() {
        return httpContext;
    }

}
