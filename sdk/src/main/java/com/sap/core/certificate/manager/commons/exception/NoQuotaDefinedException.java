package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a quota is not found.
 */
public class NoQuotaDefinedException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public NoQuotaDefinedException(){}
  
  public NoQuotaDefinedException(String msg){
    super.setMessage(msg);
  }
  
}
