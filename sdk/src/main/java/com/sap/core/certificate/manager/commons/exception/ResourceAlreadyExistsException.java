package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a resource already exists.
 *
 */
public class ResourceAlreadyExistsException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public ResourceAlreadyExistsException(){}
  
  public ResourceAlreadyExistsException(String msg){
    super.setMessage(msg);
  }
}
