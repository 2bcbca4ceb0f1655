package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a certificate already exists.
 * 
 */
public class DuplicateCertificatesException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver needs this public no-arg constructor to recreate the type by name.
   */
  public DuplicateCertificatesException() {}

  public DuplicateCertificatesException(String msg) {
    super.setMessage(msg);
  }

}
