/*
 * Signals an internal failure; ExceptionReceiver recreates it by class name through the
 * no-argument constructor and then sets the message.
 */
package com.sap.core.certificate.manager.commons.exception;

/**
 * Http 500 
 * 
 */
public class TechnicalMalfunctionException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  public TechnicalMalfunctionException(){}
  
  public TechnicalMalfunctionException(String msg){
    super.setMessage(msg);
  }
  
}
