package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a request is not properly signed
 * 
 */
public class RequestNotSignedException extends CertManagerException {

  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver rebuilds this type through its public no-arg constructor.
   */
  public RequestNotSignedException() {}

  public RequestNotSignedException(String msg) {
    super.setMessage(msg);
  }

}
