package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a certificate binded to the app doesn't exist.
 * 
 */
public class CertificateNotBoundException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver needs this public no-arg constructor to recreate the type by name.
   */
  public CertificateNotBoundException(){}
  
  public CertificateNotBoundException(String msg){
    super.setMessage(msg);
  }
  
}
