package com.sap.core.certificate.manager.commons.exception;

/**
 * Base of the certificate manager's exceptions. Unchecked; its subclasses keep a public no-arg
 * constructor, so that ExceptionReceiver can recreate them by name and set the message afterwards.
 */
public class CertManagerException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private String message;

  public CertManagerException() {}

  public CertManagerException(String message) {
    super(message);
    this.message = message;
  }

  public CertManagerException(String message, Throwable cause) {
    super(message, cause);
    this.message = message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
