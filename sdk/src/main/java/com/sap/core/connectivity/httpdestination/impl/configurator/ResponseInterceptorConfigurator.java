/*
 * Appends every HTTP response interceptor that InterceptorsAccessor returns to the client being
 * built. The list is fetched anew on each call, so destinations get the same set unless the
 * accessor's contents change. addInterceptorLast keeps the accessor's iteration order, placed
 * after any interceptors already on the builder.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.interceptor.InterceptorsAccessor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponseInterceptor;

public final class ResponseInterceptorConfigurator implements HttpClientConfigurator {
    private static final Logger logger = Logger.getLogger(ResponseInterceptorConfigurator.class.getName());
    
    public ResponseInterceptorConfigurator() {
    }
    
    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo) {
        for (HttpResponseInterceptor i : InterceptorsAccessor.getHttpResponseInterceptors()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Adding response interceptor: " + i.getClass().getName());
            }
            builder.addInterceptorLast(i);
        }
    }
}
