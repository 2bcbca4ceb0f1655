package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if the service is temporary unavailable.
 * 
 */
public class ServiceUnavailableException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public ServiceUnavailableException(){}
  
  public ServiceUnavailableException(String msg){
    super.setMessage(msg);
  }
}
