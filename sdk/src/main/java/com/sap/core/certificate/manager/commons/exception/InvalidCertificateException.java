package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a certificate is invalid.
 * 
 */
public class InvalidCertificateException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public InvalidCertificateException(){}
  
  public InvalidCertificateException(String msg){
    super.setMessage(msg);
  }
  
}
