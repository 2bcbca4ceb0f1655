/*
 * Signals a missing resource; the no-argument constructor lets ExceptionReceiver rebuild it by
 * class name before setting the message.
 */
package com.sap.core.certificate.manager.commons.exception;

/**
 * Http 404 
 *
 */
public class ResourceNotFoundException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  public ResourceNotFoundException(){}
  
  public ResourceNotFoundException(String msg){
    super.setMessage(msg);
  }
}
