package com.sap.core.jpaas.security.auth.lib.util;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utility methods for requests that pass through one or more frontend servers, e.g. HTTPS offloading,
 * servlet request and response translation or redirect, etc.
 *
 */
public class RequestUtil {

    /**
     * Attribute which contains the original URI if servlet forwarding is performed, contains the URI of the original
     * request, takes into account all URL encoding
     */
    private static final String FORWARD_URI_REQUEST_ATRIBUTE = "javax.servlet.forward.request_uri";
    /**
     * Attribute which contains the original query string if servlet forwarding is performed, takes into account all URL encoding
     */
    private static final String FORWARD_QUERY_STRING_REQUEST_ATRIBUTE = "javax.servlet.forward.query_string";

    /**
     * Set by a reverse proxy. The value "https", in any case, makes getOriginalUrlFromRequest
     * rewrite the scheme.
     */
    private static final String PROXIED_PROTOCOL_HEADER = "X-Forwarded-Proto";
    
    public final static String HTTP_REQUEST_METHOD_GET = "GET";
    /**
     * The literal string "POST".
     */
    public final static String HTTP_REQUEST_METHOD_POST = "POST";
    
    /**
     * Retrieves a cookie value from the request. It searches the request for a cookie with the name that is passed.
     * 
     * @param request Request from which the cookie value is to be extacted
     * @param cookieName Cookie name which is to be searched
     * @return Value of the cookie with the specified name or null if no such cookie is present
     */
    public static String getCookieValue(final HttpServletRequest request, final String cookieName) {
        final Cookie cookie = getCookie(request, cookieName);
        if (cookie != null) {
            return cookie.getValue();
        }
        return null;
    }

    /**
     * Retrieves a cookie from the request. It searches the request for a cookie with the name that is passed.
     * 
     * @param request Request from which the cookie is to be extacted
     * @param cookieName Cookie name which is to be searched
     * @return Cookie with the specified name or null if no such cookie is present
     */
    public static Cookie getCookie(final HttpServletRequest request, final String cookieName) {

        // Returns null when the request has no cookies or none matches.
        final Cookie[] cookies = request.getCookies();
        if (cookies != null) {

            for (final Cookie cookie : request.getCookies()) {
                // Names match case-insensitively, and among duplicates the first in request order
                // wins.
                if (cookieName.equalsIgnoreCase(cookie.getName())) {
                    return cookie;
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Returns the original URI requested taking into account forwards that are executed by the servlet container in the process
     * of authentication.
     * 
     * @param httpRequest HTTP request
     * @return requestedUri Initial requested URI
     */
    public static String getEntryURI(final HttpServletRequest httpRequest) {
        // Set by the container on a forward. The value is a path only, without the query string.
        final String entryURI = (String) httpRequest.getAttribute(FORWARD_URI_REQUEST_ATRIBUTE);
        if (entryURI != null) {
            return entryURI;
        }
        return httpRequest.getRequestURI();
    }
    
    /**
     * Reconstruct the original request URL including all parameters
     * 
     * @param httpRequest Http request
     * @return URL original URL requested by user
     * @throws MalformedURLException 
     */
    public static String getOriginalUrlFromRequest(final HttpServletRequest httpRequest) throws MalformedURLException {
        // original URL from which we extract the intermediate path
        // this initial URL does not have any parameters
        String currentUrl = httpRequest.getRequestURL().toString();
        
        /*
         * if the request has been proxied by a load balancer the protocol is HTTP internally
         * but externally the request has been sent over HTTPS
         */
        if (isProxiedHttpsRequest(httpRequest)) {
            if (currentUrl.startsWith("http:")) {
                currentUrl = currentUrl.replaceFirst("http", "https");
            }
        }

        String queryString = httpRequest.getQueryString();
        // when the servlet is re-dispatching the request to this servlet the URL is not captured correctly
        // so we go for the set of forward attributes which provide the request URI and query string
        final String parentUrlRelative = (String) httpRequest.getAttribute(FORWARD_URI_REQUEST_ATRIBUTE);
        if (parentUrlRelative != null && parentUrlRelative.length() != 0) {
            // we reconstruct the URL with the full path that was requested first
            final URL requestUrl = new URL(currentUrl);
            // full URL with which this servlet was called using forwards to capture the original
            currentUrl = requestUrl.getProtocol() + "://" + requestUrl.getHost() + (requestUrl.getPort() == -1 ? "" : ":" + requestUrl.getPort()) + parentUrlRelative;
            // query string if it was passed is stored separately at this time
            queryString = (String) httpRequest.getAttribute(FORWARD_QUERY_STRING_REQUEST_ATRIBUTE);
        }

        // When forwarded, the forwarded query string replaces the current one even if it is null.
        // A null query adds no '?', while an empty one leaves a trailing '?'.
        if (queryString != null) {
            currentUrl += "?" + queryString;
        }
        return currentUrl;
    }
    
    /**
     * Returns true if the request has arrived using HTTPS and it has been processed by a reverse proxy, false otherwise.
     * 
     * This decision is based on the X-Forwarded-Proto header.
     * 
     * @param httpRequest HTTP request
     * @return is HTTP request coming via HTTPS from the outside AND being forwarded by load balancer to application container
     */
    private static boolean isProxiedHttpsRequest(final HttpServletRequest httpRequest){
        final String originalProtocol = httpRequest.getHeader(PROXIED_PROTOCOL_HEADER);
        // A missing header compares false, so the request counts as not proxied.
        return "https".equalsIgnoreCase(originalProtocol);   
    }
}
