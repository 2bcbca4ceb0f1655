package com.sap.core.monitoring.distribution.utils;

import org.apache.http.HttpRequest;

/**
 * Building block for http request modification. 
 * When building http request you can chain {@link HttpRequestProcessor} implementations,
 * each building block will take the resulting request of the previous block and further process it.
 * 
 */
public interface HttpRequestProcessor {
    /**
     * Modifies the given request in place rather than returning a new one.
     */
    void process(HttpRequest request);
}
