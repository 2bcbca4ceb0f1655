/*
 * Carries a message and, through the two-string constructor only, a second text readable via
 * getCauseMessage.
 */
package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel for Http 409 
 */
public class ResourceInUseException extends CertManagerException {
  private static final long serialVersionUID = 1L;
  /**
   * Stays null for the other constructors; ExceptionReceiver copies only class name and message,
   * so this is not transferred.
   */
  private String causeMessage;

  public ResourceInUseException(){}
  
  public ResourceInUseException(String msg){
    super.setMessage(msg);
  }

  public ResourceInUseException(String msg, String causeMsg){
    super.setMessage(msg);
    this.causeMessage = causeMsg;
  }

  public String getCauseMessage() { return causeMessage; }
}
