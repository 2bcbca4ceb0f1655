package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a certificate and a private key do not match.
 * 
 */
public class KeysDoNotMatchException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public KeysDoNotMatchException(){}
  
  public KeysDoNotMatchException(String msg){
    super.setMessage(msg);
  }
  
}
