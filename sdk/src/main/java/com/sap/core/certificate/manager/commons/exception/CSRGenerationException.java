package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if an error occurred during generation of a certificate signing request.
 * 
 */
public class CSRGenerationException extends CertManagerException {

  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver needs this public no-arg constructor to recreate the type by name.
   */
  public CSRGenerationException() {}

  public CSRGenerationException(String msg) {
    super.setMessage(msg);
  }

}
