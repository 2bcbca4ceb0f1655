/*
 * Signals missing authorization; ExceptionReceiver rebuilds it by class name through the
 * no-argument constructor, then sets the message.
 */
package com.sap.core.certificate.manager.commons.exception;

/**
 * Http 401 
 * 
 */
public class UnauthorizedException extends CertManagerException{
  private static final long serialVersionUID = 1L;

   public UnauthorizedException(){}
  
   public UnauthorizedException(String msg){
     super.setMessage(msg);
  }
}
