/*
 * Keeps the process-wide lists of HTTP request and response interceptors in static fields, so
 * every instance and both static getters share the same two lists. The add methods append to these
 * lists. Outside OSGi, a getter that finds its list empty replaces it with the interceptors loaded
 * as Java services and returns that list.
 */
package com.sap.core.connectivity.httpdestination.impl.interceptor;

import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;

public class InterceptorsAccessor {

    private static final RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();

    /**
     * Shared by all instances. Adding anything here before the first getter call means the
     * Java-service lookup is skipped, because that lookup runs only while the list is empty.
     */
    private static List<HttpRequestInterceptor> httpRequestInterceptors = new ArrayList<HttpRequestInterceptor>();

    private static List<HttpResponseInterceptor> httpResponseInterceptors = new ArrayList<HttpResponseInterceptor>();

    public void addHttpRequestInterceptor(HttpRequestInterceptor requestInterceptor) {
        httpRequestInterceptors.add(requestInterceptor);
    }

    public void addHttpResponseInterceptor(HttpResponseInterceptor responseInterceptor) {
        httpResponseInterceptors.add(responseInterceptor);
    }

    public static List<HttpRequestInterceptor> getHttpRequestInterceptors() {
        // If the service load yields nothing, the list stays empty and the lookup runs again on
        // the next call. The caller gets the shared field itself, so later additions show up in a
        // list it already holds.
        if (httpRequestInterceptors.isEmpty() && !RUNTIME_UTIL.isOsgiRuntime()) {
            // outside OSGi nothing registers the interceptors, so load them
            // as Java services
            httpRequestInterceptors = RUNTIME_UTIL.loadJavaServices(HttpRequestInterceptor.class);
        }
        return httpRequestInterceptors;
    }

    public static List<HttpResponseInterceptor> getHttpResponseInterceptors() {
        if (httpResponseInterceptors.isEmpty() && !RUNTIME_UTIL.isOsgiRuntime()) {
            // outside OSGi nothing registers the interceptors, so load them
            // as Java services
            httpResponseInterceptors = RUNTIME_UTIL.loadJavaServices(HttpResponseInterceptor.class);
        }
        return httpResponseInterceptors;
    }

}
