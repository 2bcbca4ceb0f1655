package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if an error occurred during processing of an application url mapping
 * configuration data.
 * 
 */
public class AppUrlMappingException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * A public no-arg constructor lets ExceptionReceiver recreate this type from its name.
   */
  public AppUrlMappingException(){}
  
  public AppUrlMappingException(String msg){
    super.setMessage(msg);
  }

  /**
   * Only this constructor keeps a cause.
   */
  public AppUrlMappingException(final String message, final Exception cause) {
    super(message, cause);
  }
  
}
