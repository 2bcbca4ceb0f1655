/*
 * Apache HttpClient request interceptor that flags the HttpContext when an outgoing request
 * already has an Authorization header. It never changes the request itself.
 */
package com.sap.core.utils.infrastructure.validation;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * This class inspects outgoing requests and detects if they contain authorization headers
 * 
 */
public class AuthHeatherDetector implements HttpRequestInterceptor {

    private static final String AUTH_HEADER = "Authorization";

    @Override
    public void process(final HttpRequest httpRequest, final HttpContext httpContext) throws HttpException, IOException {
        if (httpRequest.containsHeader(AUTH_HEADER)) {
            // Only TRUE is ever written and the attribute is never cleared, so readers must treat
            // an absent attribute as no header found.
            httpContext.setAttribute("propAuthRequestHeaderDetected", Boolean.TRUE);
        }
    }
}
