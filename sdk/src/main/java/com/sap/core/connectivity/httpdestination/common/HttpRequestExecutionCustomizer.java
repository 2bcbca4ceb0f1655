package com.sap.core.connectivity.httpdestination.common;

/**
 * Implementations change the given context in place; nothing is returned to the caller.
 */
public interface HttpRequestExecutionCustomizer {
  
  /**
   * Prepares the HttpContext to be used for request execution.
   * The implementation is responsible for any needed customization
   * of the context and to add any attributes required for the request execution.
   * @param context the HttpContext to be used for the request execution
   */
  void customizeRequest(HttpDestinationContext context);

}
