/*
 * Builds an HTTP PUT request whose body is the multipart entity of certificate files prepared by
 * the parent strategy.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Defines in which way an HTTP PUT multipart request should be prepared.
 *
 */
public class HttpPutMultiPartStrategy extends HttpMultiPartStrategy {

    public HttpPutMultiPartStrategy(List<File> certificateFiles) {
        super(certificateFiles);
    }

    @Override
    public HttpUriRequest getHttpUriRequest(String uriPath) throws UnsupportedEncodingException {
        HttpPut httpPut = new HttpPut(uriPath);
        MultipartEntity entity = getMultipartEntity();
        httpPut.setEntity(entity);
        // The entity's Content-Type header, which carries the multipart boundary, is copied onto
        // the request so the server can split the parts.
        httpPut.setHeader(entity.getContentType());
        return httpPut;
    }

}
