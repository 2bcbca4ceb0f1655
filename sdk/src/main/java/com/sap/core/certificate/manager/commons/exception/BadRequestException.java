/*
 * Signals a bad request; ExceptionReceiver rebuilds it by class name through the public
 * no-argument constructor.
 */
package com.sap.core.certificate.manager.commons.exception;

/**
 * Http 400 
 *
 */
public class BadRequestException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  public BadRequestException(){}
  
  public BadRequestException(String msg){
    super.setMessage(msg);
  }
  
}
