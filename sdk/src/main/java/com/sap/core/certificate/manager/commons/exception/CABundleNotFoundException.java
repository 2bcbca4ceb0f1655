package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a CA bundle not exists.
 * 
 */
public class CABundleNotFoundException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public CABundleNotFoundException(){}
  
  public CABundleNotFoundException(String msg){
    super.setMessage(msg);
  }
  
}
