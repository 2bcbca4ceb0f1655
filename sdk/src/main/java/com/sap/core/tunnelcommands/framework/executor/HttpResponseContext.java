/*
 * Wraps a response together with the request and command that produced it, and reads the body and
 * its MIME type lazily. Each value is read at most once and then cached behind a flag, so repeated
 * calls from logging and message building see the same result. Empty, whitespace-only, zero-length
 * or unreadable bodies all surface as null.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Encapsulates a HTTP response and its properties
 *
 */
public class HttpResponseContext {
  private HttpResponse response;
  private HttpUriRequest httpUriRequest;
  private ICommandTunnelCommand command;

  /**
   * The flags separate "not read yet" from "read and null", so a null result is cached and not
   * read again.
   */
  private boolean contentTypeSet = false;
  private String contentTypeValue = null;

  private boolean contentStringSet = false;
  private String contentString;

  private Logger LOGGER = Logger.getLogger(HttpResponseContext.class);

  public HttpResponseContext(HttpResponse response, HttpUriRequest httpUriRequest, ICommandTunnelCommand command) {
    this.response = response;
    this.httpUriRequest = httpUriRequest;
    this.command = command;
  }

  public ICommandTunnelCommand getCommand() {
    return command;
  }

  private String getContentTypeValue() {
    return contentTypeValue;
  }

  private void setContentTypeValue(String contentTypeValue) {
    this.contentTypeSet = true;
    this.contentTypeValue = contentTypeValue;
  }

  private String getContentString() {
    return contentString;
  }

  private void setContentString(String contentString) {
    this.contentStringSet = true;
    this.contentString = contentString;
  }

  /**
   * Unlike the read helpers, this does not check response for null.
   */
  public int getStatusCode() {
    return response.getStatusLine().getStatusCode();
  }

  public HttpResponse getResponse() {
    return response;
  }

  public HttpUriRequest getHttpUriRequest() {
    return httpUriRequest;
  }

  public String getResponseContentTypeValue() {
    if (!contentTypeSet) {
      setContentTypeValue(readContentTypeValue());
    }
    return getContentTypeValue();
  }

  private String readContentTypeValue() {
    if (response != null && response.getEntity() != null) {
      return EntityUtils.getContentMimeType(response.getEntity());
    }

    return null;
  }

  public String getResponseContentString() {
    if (!contentStringSet) {
      setContentString(readContentString());
    }
    return getContentString();
  }

  private String readContentString() {
    if (response != null && response.getEntity() != null) {
      // A declared length of 0 returns null at once. An unknown length of -1 still goes on to read
      // the body.
      if (response.getEntity().getContentLength() == 0)
        return null;

      HttpEntity entity = response.getEntity();
      try {
        String contentString;
        // This consumes the entity's stream, so the cached string is what later callers see.
        contentString = EntityUtils.toString(entity);
        if (contentString != null && contentString.trim().length() == 0) {
          contentString = null;
        }
        return contentString;
      } catch (IOException e) {
        // After a read failure the method returns null, and the caller caches that null, so no
        // second read is attempted.
        LOGGER.error("An unexpected exception occurred while reading the content of httpResponse.getEntity() for " +
          httpUriRequest.toString() + ".", e);
      }
    }

    return null;
  }

}
