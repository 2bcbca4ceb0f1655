package com.sap.core.certificate.manager.commons.exception;

/**
 * Exception channel if a domain is bind by platform. Such domain cannot be used by tenants.
 */
public class PlatformDomainException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  /**
   * ExceptionReceiver needs this public no-arg constructor to recreate the type by name.
   */
  public PlatformDomainException(){}
  
  public PlatformDomainException(String msg){
    super.setMessage(msg);
  }
}
