package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a certificate SUBJECT DN is invalid.
 * 
 */
public class InvalidDNException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public InvalidDNException(){}
  
  public InvalidDNException(String msg){
    super.setMessage(msg);
  }
  
}
