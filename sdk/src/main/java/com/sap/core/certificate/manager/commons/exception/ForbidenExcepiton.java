/*
 * Signals a forbidden operation; the no-argument constructor lets ExceptionReceiver recreate this
 * type from its class name.
 */
package com.sap.core.certificate.manager.commons.exception;

/**
 * Http 403
 *
 */
public class ForbidenExcepiton extends CertManagerException {
  private static final long serialVersionUID = 1L;

  public ForbidenExcepiton(){}
  
  public ForbidenExcepiton(String msg){
    super.setMessage(msg);
  }
  
}
