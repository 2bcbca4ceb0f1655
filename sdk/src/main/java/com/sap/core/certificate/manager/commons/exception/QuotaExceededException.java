package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a quota is exceeded.
 */
public class QuotaExceededException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public QuotaExceededException(){}
  
  public QuotaExceededException(String msg){
    super.setMessage(msg);
  }
  
}
