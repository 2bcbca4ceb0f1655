package com.sap.core.connectivity.httpdestination.common;

import org.apache.http.client.CredentialsProvider;
import org.apache.http.protocol.HttpContext;

/**
 * HttpContext that also carries the destination info and credentials provider, so authenticators
 * and customizers get both from one object.
 */
public interface HttpDestinationContext extends HttpContext {

  /**
   * Get the custom HTTP destination info for the destination.
   *    
   * @return the HTTP destination information for the targeted destination.
   */ 
  HttpDestinationInfo getHttpDestinationInfo();
  
  /**
   * Get credential provider for the destination connection.
   * 
   * @return the credential provider for the targeted destination.
   */
  CredentialsProvider getDefaultCredentialsProvider();

}
