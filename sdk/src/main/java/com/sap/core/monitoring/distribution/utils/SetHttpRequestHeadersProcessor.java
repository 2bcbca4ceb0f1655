package com.sap.core.monitoring.distribution.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * HTTP Request headers setter. The implementation will take all the headers provided
 * in its c-tor and set them to the http request being processed. 
 *
 */
public class SetHttpRequestHeadersProcessor implements HttpRequestProcessor {

    private final List<Header> headers;

    public SetHttpRequestHeadersProcessor(List<Header> headers) {
        if (headers == null) {
            throw new IllegalArgumentException("Headers cannot be null");
        }
        // The copy keeps later changes to the caller's list from affecting this processor.
        this.headers = new ArrayList<Header>(headers);
    }

    @Override
    public void process(HttpRequest request) {
        for (Header header : headers) {
            // setHeader replaces existing headers of the same name, so the last header of a name
            // in the list wins.
            request.setHeader(header);
        }
    }
}
