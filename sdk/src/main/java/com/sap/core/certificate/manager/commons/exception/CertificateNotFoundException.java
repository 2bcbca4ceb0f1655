package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a certificate not exists.
 * 
 */
public class CertificateNotFoundException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public CertificateNotFoundException(){}
  
  public CertificateNotFoundException(String msg){
    super.setMessage(msg);
  }
  
}
