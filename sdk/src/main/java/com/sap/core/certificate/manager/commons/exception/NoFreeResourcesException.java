package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if an operation failed because there were no free resources.
 * 
 */
public class NoFreeResourcesException extends CertManagerException {

  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver needs this public no-arg constructor to recreate the type by name.
   */
  public NoFreeResourcesException() {}

  public NoFreeResourcesException(String msg) {
    super.setMessage(msg);
  }

}
