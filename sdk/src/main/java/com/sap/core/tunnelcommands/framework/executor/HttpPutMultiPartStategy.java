/*
 * Builds a PUT request to the given URL carrying the stored files as a multipart body.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpPutMultiPartStategy extends HttpMultiPartStategy {

  public HttpPutMultiPartStategy(List<File> certificateFiles) {
    super(certificateFiles);
  }
  
  @Override
  public HttpUriRequest getHttpUriRequest(String url) throws UnsupportedEncodingException {
    HttpPut httpPut = new HttpPut(url);
    // A fresh entity is built on every call, so each returned request has its own body. Its
    // content type, including the boundary, is then copied to the header.
    MultipartEntity multipartEntity = getMultipartEntity();
    httpPut.setEntity(multipartEntity);
    httpPut.setHeader(multipartEntity.getContentType());
    return httpPut;
  }
}
