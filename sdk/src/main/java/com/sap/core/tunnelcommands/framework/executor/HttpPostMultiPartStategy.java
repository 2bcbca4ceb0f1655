/*
 * Builds a POST request to the given URL whose body holds the stored files as a multipart entity.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpPostMultiPartStategy extends HttpMultiPartStategy {

  public HttpPostMultiPartStategy(List<File> certificateFiles) {
    super(certificateFiles);
  }
  
  @Override
  public HttpUriRequest getHttpUriRequest(String url) throws UnsupportedEncodingException {
    HttpPost httpPost = new HttpPost(url);
    MultipartEntity multipartEntity = getMultipartEntity();
    httpPost.setEntity(multipartEntity);
    // The entity's content type carries the multipart boundary, so copying it to the request
    // header lets the server split the parts.
    httpPost.setHeader(multipartEntity.getContentType());
    return httpPost;
  }
}
