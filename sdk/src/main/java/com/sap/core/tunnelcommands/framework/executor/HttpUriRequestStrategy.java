package com.sap.core.tunnelcommands.framework.executor;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Classes implementing this strategy define in which way an HTTP or multipart HTTP request should be
 * prepared.
 */
public interface HttpUriRequestStrategy {

  /**
   * uriPath is the complete request URI, not just a path. Any exception thrown here is wrapped by
   * the executor with exit code 210.
   */
  public HttpUriRequest getHttpUriRequest(String uriPath) throws Exception;
}
