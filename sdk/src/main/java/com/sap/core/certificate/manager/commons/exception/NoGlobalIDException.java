package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel to inform that global id is not set properly
 * 
 */
public class NoGlobalIDException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public NoGlobalIDException(){}
  
  public NoGlobalIDException(String msg){
    super.setMessage(msg);
  }
  
}
